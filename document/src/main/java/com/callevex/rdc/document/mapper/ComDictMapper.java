package com.callevex.rdc.document.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.callevex.rdc.document.service.vo.ComDict;

/**
 * <p>
 * 全局字典表 Mapper 接口
 * </p>
 *
 */
public interface ComDictMapper extends BaseMapper<ComDict> {

}
