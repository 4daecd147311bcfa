/*
 * MyBatis-Plus mapper giving the inherited CRUD methods for DataSet entities.
 */
package com.callevex.rdc.document.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.callevex.rdc.document.entity.DataSet;

public interface DatasetMapper extends BaseMapper<DataSet> {


}
