package com.callevex.rdc.dteagle.parameter.data;

/**
 * 参数数据项,一个参数数据项执行提供一种参数来源
 */
public interface ParamDataItem {

    /**
     * 名称
     *
     * @return 数据项的名称
     */
    String itemName();

    /**
     * 获取数据提供者
     *
     * @return DataProvider
     */
    DataProvider provider();

    /**
     * 优先级,数字越小优先级越高
     *
     * @return 优先级
     */
    int priority();
}
