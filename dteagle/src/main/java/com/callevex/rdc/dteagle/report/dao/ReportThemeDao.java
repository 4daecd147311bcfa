/*
 * Repository for ReportTheme records, offering a page query whose searchText carries @SqlLike, a
 * theme list filtered by LogicDelete state and a lookup by theme name.
 */
package com.callevex.rdc.dteagle.report.dao;

import com.callevex.rdc.dteagle.report.entity.ReportTheme;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface ReportThemeDao extends BaseJpaRepository<ReportTheme, Long> {

    // 分页查询
    @SqlId
    Page<ReportTheme> page(Pageable pageRequest, @Param("searchText") @SqlLike String searchText);

    /**
     * The derived method name makes results come back sorted by theme name.
     */
    List<ReportTheme> findByLogicDeleteOrderByThemeName(LogicDelete logicDelete);

    /**
     * Has no LogicDelete filter, so it can match records in any delete state.
     */
    ReportTheme findByThemeName(String themeName);

}
