/*
 * Repository for ParamEntity rows in report_c_params. It looks up global, layout-scoped and
 * report-scoped parameters, either as full entities or as names only, and offers a paged search
 * returned as column maps.
 */
package com.callevex.rdc.dteagle.parameter.dao;

import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ParamsDao extends JpaRepository<ParamEntity, Long> {

    /**
     * Matches type and param exactly. When layoutCode equals the empty string, the IF turns the
     * layout condition into 1=1, so any layout matches. LIMIT 1 keeps the result to a single
     * entity, or null when no row matches.
     */
    @Query(value = "SELECT * FROM report_c_params WHERE param_type = :type AND if(:layoutCode != '', layout_code = :layoutCode, 1=1) AND param = :param LIMIT 1", nativeQuery = true)
    ParamEntity findTypedParam(@Param("type") String type, @Param("layoutCode") String layoutCode, @Param("param") String param);

    @SqlId
    List<ParamEntity> queryGlobalParams();

    @SqlId
    List<ParamEntity> queryLayoutParams(@Param("layout") String layout);

    @SqlId
    List<String> queryLayoutParamNames(@Param("layout") String layout);

    @SqlId
    List<ParamEntity> queryReportParams(@Param("report") String report);

    @SqlId
    List<String> queryReportParamNames(@Param("report") String report);

    @SqlId
    Page<Map<String, Object>> findPage(Pageable pageable, @Param("search")@SqlLike String search);
}
