/*
 * Persistence access to uploaded dashboard files: fetch one by file code, fetch several by a list
 * of codes, and list rows as maps from a @SqlId query that receives fileType and embed as named
 * parameters.
 */
package com.callevex.rdc.dteagle.dashboard.dao;

import com.callevex.rdc.dteagle.dashboard.entity.DashboardFile;
import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.repository.BaseJpaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.data.repository.query.Param;

public interface DashboardFileDao extends BaseJpaRepository<DashboardFile, Long> {
    @SqlId
    List<Map> fileList(@Param("fileType") String fileType, @Param("embed") Integer embed);

    DashboardFile findByFileCode(String code);

    List<DashboardFile> findByFileCodeIn(List<String> codes);
}
