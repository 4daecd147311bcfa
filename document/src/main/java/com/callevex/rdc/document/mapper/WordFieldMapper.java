package com.callevex.rdc.document.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.callevex.rdc.document.service.vo.WordField;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * WORD模板字段 Mapper 接口
 * </p>
 */
public interface WordFieldMapper extends BaseMapper<WordField> {

    /**
     * 保存时去除掉已经删除后的字段
     *
     * @param fieldList      字段清单
     * @param wordTemplateId WORD模板ID
     */
    void deleteOldFields(@Param("fieldList") List<String> fieldList, @Param("wordTemplateId") String wordTemplateId);
}
