/*
 * JPA repository for ReportDesigner rows keyed by Long. Methods marked @SqlId run statements
 * defined outside this interface, with isModify used for updates. The two find methods are derived
 * queries that pick one designer by code or by name, together with its logic-delete value.
 */
package com.callevex.rdc.dteagle.report.dao;

import com.callevex.rdc.dteagle.report.entity.ReportDesigner;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface ReportDesignerDao extends BaseJpaRepository<ReportDesigner,Long>{

    @SqlId
    Page<ReportDesigner> searchReportDesigner(Pageable pageable, @SqlLike @Param("reportName") String reportName);

    /**
     * Takes a list, so several ids can be updated in one statement.
     */
    @SqlId(isModify = true)
    void logicDelete(@Param("ids") List<Long> ids);

    /**
     * Writes the spreadsheet and report-info JSON text for a single id as one update statement.
     */
    @SqlId(isModify = true)
    void saveReport(@Param("id")Long id, @Param("xSpreadSheet") String xSpreadSheet, @Param("reportInfo") String reportInfo);

    /**
     * Returns null when no row matches; Spring Data throws if more than one row matches.
     */
    ReportDesigner findByReportCodeAndLogicDelete(String reportCode, LogicDelete logicDelete);

    ReportDesigner findByReportNameAndLogicDelete(String reportName, LogicDelete logicDelete);

}
