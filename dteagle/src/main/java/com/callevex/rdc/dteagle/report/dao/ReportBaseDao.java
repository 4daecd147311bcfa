/*
 * Repository for ReportBase records keyed by Long ids. Derived finders look up a record by name or
 * code within a given LogicDelete state, while the @SqlId methods bind named parameters for a
 * searchable page and a bulk logical delete.
 */
package com.callevex.rdc.dteagle.report.dao;

import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface ReportBaseDao extends BaseJpaRepository<ReportBase,Long> {

    ReportBase findByReportNameAndLogicDelete(String reportName,LogicDelete logicDelete);

    ReportBase findByReportCodeAndLogicDelete(String reportCode,LogicDelete logicDelete);

    @SqlId
    Page<ReportBase> getReportBaseList(@Param("searchText") @SqlLike String searchText, Pageable pageable);

    @SqlId(isModify = true)
    void logicDelete(@Param("ids") List<Long> ids);

    /**
     * Unlike the other code lookup, this one does not filter on LogicDelete state.
     */
    ReportBase findByReportCode(String reportCode);
}
