/*
 * Repository for ReportInfo records: an @SqlId page query whose searchText carries @SqlLike, and
 * finders by code or name that take a LogicDelete state.
 */
package com.callevex.rdc.dteagle.report.dao;

import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface ReportInfoDao extends BaseJpaRepository<ReportInfo, Long> {

    @SqlId
    Page<ReportInfo> page(Pageable pageRequest, @Param("searchText") @SqlLike String searchText);

    ReportInfo findByReportCodeAndLogicDelete(String reportCode, LogicDelete logicDelete);

    ReportInfo findByReportNameAndLogicDelete(String reportName, LogicDelete logicDelete);

    /**
     * Matches on code alone, whatever the LogicDelete state, unlike
     * findByReportCodeAndLogicDelete.
     */
    ReportInfo findByReportCode(String reportCode);

}
