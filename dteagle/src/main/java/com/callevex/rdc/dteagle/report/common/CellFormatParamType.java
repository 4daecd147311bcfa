package com.callevex.rdc.dteagle.report.common;

/**
 * 单元格扩展参数类型
 *
 */
public enum CellFormatParamType {

    // 单行文本框
    TEXT,
    // 单行数字
    NUMBER,
    // 下拉列表
    COMBOBOX,
    // 布尔值
    BOOLEAN
}
