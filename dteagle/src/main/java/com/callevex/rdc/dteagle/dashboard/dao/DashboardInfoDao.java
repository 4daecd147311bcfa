/*
 * Persistence access to saved dashboards: a lookup by dashboard code, a pageable search whose text
 * is marked @SqlLike, and three parameterless @SqlId queries that return rows as maps.
 */
package com.callevex.rdc.dteagle.dashboard.dao;

import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface DashboardInfoDao extends BaseJpaRepository<DashboardInfo, Long> {
    DashboardInfo findByDashboardCode(String code);

    @SqlId
    Page<DashboardInfo> page(Pageable page, @Param("searchText") @SqlLike String searchText);
    /**
     * These map rows are untyped, so callers read columns by key name rather than through
     * DashboardInfo getters.
     */
    @SqlId
    List<Map> allTemplate();
    @SqlId
    List<Map> allInfoNotTemplate();
    @SqlId
    List<Map> allInfo();
}
