/*
 * Repository for DataSetEntity rows keyed by a Long id. It offers a paged search that returns each
 * row as a column map, filtered by dataset name and type, plus a single lookup by id and a listing
 * of data sources. Other methods read and remove all datasets tied to one report code.
 */
package com.callevex.rdc.dteagle.dataset.dao;

import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

/**
 * DataSetDao,对接数据库
 */
public interface DataSetDao extends BaseJpaRepository<DataSetEntity, Long> {

    @SqlId
    Page<Map<String, Object>> searchDataSet(Pageable pageable,
                                            @Param("datasetName") @SqlLike String datasetName,
                                            @Param("datasetType") String datasetType);

    @SqlId
    DataSetEntity findDataSet(@Param("id") Long id);

    @SqlId
    List<Map> queryDataSource();

    List<DataSetEntity> findByReportCode(String reportCode);

    /**
     * The int result is the number of rows removed, so it is zero when no dataset carries that
     * report code.
     */
    int deleteByReportCode(String reportCode);
}
