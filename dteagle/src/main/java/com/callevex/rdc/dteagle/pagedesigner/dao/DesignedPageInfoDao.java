package com.callevex.rdc.dteagle.pagedesigner.dao;

import com.callevex.rdc.dteagle.pagedesigner.entity.DesignedPageInfo;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;

/**
 * Repository for designed pages, keyed by pageId. findByPageCode is a query derived from the
 * method name, so it throws if two rows share a code.
 */
public interface DesignedPageInfoDao extends BaseJpaRepository<DesignedPageInfo, Long> {
    /**
     * 根据编码获取仪表盘数据
     */
    DesignedPageInfo findByPageCode(String pageCode);

    @SqlId
    Page<DesignedPageInfo> page(Pageable pageable, @Param("searchText") @SqlLike String searchText);
}
