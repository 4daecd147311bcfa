/*
 * Thin service between the controller and DesignedPageInfoDao. Save, lookup by code, logical
 * delete and paged search pass straight through, and only the search result is reshaped into the
 * grid's GridPage model.
 */
package com.callevex.rdc.dteagle.pagedesigner.service;

import com.callevex.rdc.dteagle.pagedesigner.dao.DesignedPageInfoDao;
import com.callevex.rdc.dteagle.pagedesigner.entity.DesignedPageInfo;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class DesignedPageInfoService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DesignedPageInfoService.class);

    @Autowired
    private DesignedPageInfoDao pageInfoDao;

    public void save(DesignedPageInfo pageInfo) {
        // One call covers both new and existing pages; Spring Data's save decides between insert
        // and update from whether pageId is null.
        this.pageInfoDao.save(pageInfo);
    }

    public DesignedPageInfo findByCode(String pageCode) {
        return this.pageInfoDao.findByPageCode(pageCode);
    }

    public void logicDelete(Long id) {
        this.pageInfoDao.logicDelete(id);
    }

    public GridPage page(Pageable pageable, String searchText) {
        Page<DesignedPageInfo> page = this.pageInfoDao.page(pageable, searchText);
        // GridPage.of converts the Spring Data page, meaning its content and totals, into the grid
        // format that the list view consumes.
        return GridPage.of(page);
    }
}
