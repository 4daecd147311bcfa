/*
 * A cell-format parameter that reuses the dataset plugin parameter and maps its own type enum onto
 * ResourceParamsType.
 */
package com.callevex.rdc.dteagle.report.common;

import com.callevex.rdc.dteagle.dataset.common.RecourcePluginParams;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;

/**
 * 单元格扩展的一个参数, 与数据集插件参数相同; 参数类型取同名的 ResourceParamsType
 */
public class CellFormatParam extends RecourcePluginParams {

    /**
     * valueOf matches by constant name and throws IllegalArgumentException when ResourceParamsType
     * has no constant of that name; it returns this for chaining.
     */
    public CellFormatParam setType(CellFormatParamType type) {
        setType(ResourceParamsType.valueOf(type.name()));
        return this;
    }
}
