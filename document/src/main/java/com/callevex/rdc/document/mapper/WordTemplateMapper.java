package com.callevex.rdc.document.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.callevex.rdc.document.service.vo.WordTemplate;

/**
 * <p>
 * WORD模板 Mapper 接口
 * </p>
 */
public interface WordTemplateMapper extends BaseMapper<WordTemplate> {

}
