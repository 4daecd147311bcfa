/*
 * Serves the chart reports saved by the chart designer by handing each call straight to
 * ReportInfoDao: a page of reports matching the search text, a logical delete by id, and a lookup
 * by report code. Nothing is checked, cached or changed on the way, so each result is exactly what
 * the DAO gives back.
 */
package com.callevex.rdc.dteagle.report.service;

import com.callevex.rdc.dteagle.report.dao.ReportInfoDao;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Thin service over ReportInfoDao: the chart reports saved by the chart designer.
 */
@Service
public class ReportInfoService extends BaseService {

    @Autowired
    private ReportInfoDao reportInfoDao;

    /**
     * 分页
     * @param pageable 分页条件
     * @param searchText 模糊检索条件
     * @return GridPage
     */
    public GridPage page(Pageable pageable, String searchText) {
        Page<ReportInfo> page = reportInfoDao.page(pageable, searchText);
        // Wraps the Spring Data page in the framework's grid shape for the page's table.
        return GridPage.of(page);
    }

    /**
     * 逻辑删除
     */
    public void logicDelete(Long id) {
        reportInfoDao.logicDelete(id);
    }

    /**
     * code查找，只查未删除的报表
     */
    public ReportInfo findByCode(String code) {
        return reportInfoDao.findByReportCodeAndLogicDelete(code, LogicDelete.N);
    }
}
