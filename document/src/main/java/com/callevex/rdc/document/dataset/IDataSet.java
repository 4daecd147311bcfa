package com.callevex.rdc.document.dataset;

import com.callevex.rdc.document.service.vo.PageRequestParam;

/**
 * 数据集相关方法
 */
public interface IDataSet {

    /**
     * 获取数据集内容，可能是字符串、数字、也可以是List(DB查询返回）或Json/Map(Json解析返回)
     *
     * @param content   数据集具体内容
     * @param pageParam 文档生成对象参数
     */
    Object getData(String content, PageRequestParam pageParam);
}
