/*
 * Builds one MyBatis-Plus query on the event's value records and returns every match, without
 * paging.
 */
package com.callevex.rdc.document.inf.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.callevex.rdc.document.inf.IDocumentSortService;
import com.callevex.rdc.document.mapper.DocumentValueMapper;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 文档排序：事项的填报记录，未指定模板时按模板再按时间排序，指定模板时取该模板的记录按时间排序
 */
@Service
public class DocumentSortService implements IDocumentSortService {

    @Autowired
    private DocumentValueMapper documentValueMapper;

    @Override
    public List<DocumentValueEntity> getDocumentSorts(PageRequestParam pageParam, String acquaintTemplateId) {
        QueryWrapper<DocumentValueEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("event_id", pageParam.getEventId());
        // Only the string "0" selects all templates; any other value, null included, filters by
        // pageParam's wordTemplateId, not by acquaintTemplateId itself.
        if ("0".equals(acquaintTemplateId)) {
            queryWrapper.orderByAsc("word_template_id");
        } else {
            queryWrapper.eq("word_template_id", pageParam.getWordTemplateId());
        }
        // Creation time is ordered last, so in the "0" case it only orders records within one
        // template.
        queryWrapper.orderByAsc("create_time");
        return documentValueMapper.selectList(queryWrapper);
    }
}
