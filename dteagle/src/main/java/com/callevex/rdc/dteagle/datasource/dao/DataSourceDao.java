/*
 * Declares queries over stored data source definitions: a paged search filtered by name and type,
 * and lookups by id, by code, by a list of codes, and by an id and code pair.
 */
package com.callevex.rdc.dteagle.datasource.dao;

import com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

public interface DataSourceDao extends BaseJpaRepository<DataSourceEntity, Long> {
    
    /**
     * 分页获取数据源
     * @param pageable 分页参数
     * @param datasourceName 数据源名称
     * @param datasourceType 数据源类型
     * @return
     */
    @SqlId
    Page<Map<String, Object>> searchDataSource(Pageable pageable, @Param("datasourceName") @SqlLike String datasourceName, @Param("datasourceType") String datasourceType);

    /**
     * 根据Id查找数据源
     * @param datasourceId 数据源Id
     * @return
     */
    @SqlId
    DataSourceEntity findByDatasourceId(@Param("datasourceId") long datasourceId);

    
    /**
     * Returns a single entity, so a code is expected to match at most one stored data source.
     */
    @SqlId
    DataSourceEntity findByDatasourceCode(@Param("datasourceCode") String datasourceCode);

    
    /**
     * Unlike findByDatasourceId, the id here is a boxed Long, so null may be passed.
     */
    @SqlId
    List<DataSourceEntity> findDataSourceByCheckParams(@Param("datasourceId") Long datasourceId, @Param("datasourceCode") String datasourceCode);


    List<DataSourceEntity> findByDatasourceCodeIn(List<String> datasourceCodes);
    
}
