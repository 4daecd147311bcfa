/*
 * Repository for FunctionEntity rows keyed by a Long id. It adds one paged search, bound to the
 * named parameter search, to the standard JPA operations.
 */
package com.callevex.rdc.dteagle.parameter.dao;

import com.callevex.rdc.dteagle.parameter.entity.FunctionEntity;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;

public interface FunctionsDao extends JpaRepository<FunctionEntity, Long> {

    @SqlId
    Page<FunctionEntity> findPage(Pageable pageable, @Param("search")@SqlLike String search);
}
