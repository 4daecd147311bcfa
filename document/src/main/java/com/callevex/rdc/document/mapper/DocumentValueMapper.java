/*
 * MyBatis-Plus mapper for DOCUMENTVALUE rows that adds two annotated queries. Both queries bind
 * fields of a PageRequestParam and return the rows with the newest CREATE_TIME first.
 */
package com.callevex.rdc.document.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface DocumentValueMapper extends BaseMapper<DocumentValueEntity> {

    /**
     * 根据事项编号和文档模板编号查询数据
     *
     * @param pageRequestParam 环节动作的基本参数
     * @return 当前事项，当前文档模板的文档值列表，按创建时间倒序
     */
    @Select("SELECT * " +
            "FROM DOCUMENTVALUE " +
            "WHERE EVENT_ID=#{entity.eventId} AND " +
            "WORD_TEMPLATE_ID = #{entity.wordTemplateId} " +
            "ORDER BY CREATE_TIME DESC")
    List<DocumentValueEntity> getByEventAndDocument(@Param("entity") PageRequestParam pageRequestParam);

    /**
     * 根据事项编号、环节定义编号和文档模板编号查询数据
     *
     * @param pageRequestParam 环节动作的基本参数
     * @return 当前事项，当前环节，当前文档模板的文档值列表，按创建时间倒序
     */
    @Select("SELECT * " +
            "FROM DOCUMENTVALUE " +
            "WHERE EVENT_ID=#{entity.eventId} AND " +
            "ACT_ID = #{entity.activityDefId} AND " +
            "WORD_TEMPLATE_ID = #{entity.wordTemplateId} " +
            "ORDER BY CREATE_TIME DESC")
    List<DocumentValueEntity> getByEventAndActId(@Param("entity") PageRequestParam pageRequestParam);
}
