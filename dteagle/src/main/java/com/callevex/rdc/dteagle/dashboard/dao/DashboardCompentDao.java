/*
 * Gives persistence access to dashboard components with Long ids: a single-row lookup by component
 * code and a pageable search whose search text is marked @SqlLike and whose query is bound through
 * @SqlId.
 */
package com.callevex.rdc.dteagle.dashboard.dao;

import com.callevex.rdc.dteagle.dashboard.entity.DashboardCompent;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface DashboardCompentDao extends BaseJpaRepository<DashboardCompent, Long> {
    DashboardCompent findByCompentCode(String code);
    @SqlId
    Page<DashboardCompent> page(Pageable page, @Param("searchText") @SqlLike String searchText);
}
