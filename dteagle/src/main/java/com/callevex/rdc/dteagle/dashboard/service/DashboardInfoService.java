/*
 * Reads and saves dashboard records through the DAO. It looks them up by id or by dashboard code
 * and returns paged grid results for a search text. It lists templates apart from ordinary
 * dashboards, and marks records deleted through a DAO query. Each method makes one DAO call and
 * adds nothing except the GridPage wrap.
 */
package com.callevex.rdc.dteagle.dashboard.service;

import com.callevex.rdc.dteagle.dashboard.dao.DashboardInfoDao;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class DashboardInfoService extends BaseService {
    private static final Logger log = LoggerFactory.getLogger(DashboardInfoService.class);

    @Autowired
    private DashboardInfoDao dashboardInfoDao;

    /**
     * id查找
     */
    public DashboardInfo findById(Long id) {
        // Optional.get throws NoSuchElementException when no dashboard has this id.
        return dashboardInfoDao.findById(id).get();
    }
    /**
     * code查找
     */
    public DashboardInfo findByCode(String code) {
        return dashboardInfoDao.findByDashboardCode(code);
    }
    /**
     * 保存
     */
    public void save(DashboardInfo info) {
        dashboardInfoDao.save(info);
    }
    /**
     * 分页
     * @param pageable 分页条件
     * @param searchText 模糊检索条件
     * @return GridPage
     */
    public GridPage page(Pageable pageable, String searchText) {
        Page<DashboardInfo> page = dashboardInfoDao.page(pageable, searchText);
        return GridPage.of(page);
    }

    /**
     * 所有模版列表
     * @return 模版列表
     */
    public List<Map> allTemplate() {
        // Templates and ordinary dashboards come from separate DAO queries, and both return rows
        // as maps, not entities.
        return dashboardInfoDao.allTemplate();
    }

    /**
     * 看板列表，排除模版
     * @return 看板列表
     */
    public List<Map> allInfoNotTemplate() {
        return dashboardInfoDao.allInfoNotTemplate();
    }
    /**
     * 逻辑删除
     */
    public void logicDelete(Long id) {
        // The DAO's logicDelete query runs here; this service has no method that removes the row
        // itself.
        dashboardInfoDao.logicDelete(id);
    }

}
