/*
 * Repository for ReportColumn rows that belong to a report through reportId. Besides name and code
 * finders scoped by LogicDelete state, it offers @SqlId methods to page or list one report's
 * columns and to remove rows by an id list or by report.
 */
package com.callevex.rdc.dteagle.report.dao;

import com.callevex.rdc.dteagle.report.entity.ReportColumn;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface ReportColumnDao extends BaseJpaRepository<ReportColumn, Long> {

    ReportColumn findByColumnNameAndLogicDelete(String columnName, LogicDelete logicDelete);

    ReportColumn findByColumnCodeAndLogicDelete(String columnCode, LogicDelete logicDelete);

    @SqlId(isModify = true)
    void logicDelete(@Param("ids") List<Long> ids);

    @SqlId
    Page<ReportColumn> getReportColumnList(@Param("reportId") Long reportId, @Param("searchText") String searchText, Pageable pageable);

    /**
     * Marked isModify like logicDelete, because it changes the rows of a whole report rather than
     * reading them.
     */
    @SqlId(isModify = true)
    void deleteByReportId(@Param("reportId") Long reportId);

    @SqlId
    List<ReportColumn> findAllByReportId(@Param("reportId") Long reportId);
}
