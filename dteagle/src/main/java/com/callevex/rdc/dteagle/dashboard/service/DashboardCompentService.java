/*
 * Passes dashboard component record operations straight to the DAO. CompentManager uses list to
 * load custom components and findByCode to fetch their stored icons.
 */
package com.callevex.rdc.dteagle.dashboard.service;

import com.callevex.rdc.dteagle.dashboard.dao.DashboardCompentDao;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardCompent;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class DashboardCompentService {
    private static final Logger log = LoggerFactory.getLogger(DashboardCompentService.class);

    @Autowired
    private DashboardCompentDao compentDao;

    /**
     * 组件编码查找
     */
    public DashboardCompent findByCode(String code) {
        // Returns whatever the DAO gives for a code with no match; callers check for null.
        return compentDao.findByCompentCode(code);
    }

    /**
     * 获取组件列表
     * @return 组件列表
     */
    public List<DashboardCompent> list() {
        return compentDao.findAll();
    }

    /**
     * 保存
     */
    public void save(DashboardCompent info) {
        compentDao.save(info);
    }
    /**
     * 分页
     * @param pageable 分页条件
     * @param searchText 模糊检索条件
     * @return GridPage
     */
    public GridPage page(Pageable pageable, String searchText) {
        // Wraps the Spring Data page into the frame's GridPage for grid display.
        Page<DashboardCompent> page = compentDao.page(pageable, searchText);
        return GridPage.of(page);
    }
    /**
     * 逻辑删除
     */
    public void logicDelete(Long id) {
        // Removal is done by the DAO's logicDelete query, while deleteById removes the row itself.
        compentDao.logicDelete(id);
    }
    /**
     * 物理删除
     */
    public void deleteById(Long id) {
        compentDao.deleteById(id);
    }
}
