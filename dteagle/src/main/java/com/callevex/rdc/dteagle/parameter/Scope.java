package com.callevex.rdc.dteagle.parameter;

/**
 * 变量作用域
 */
public enum Scope {

    /**
     * 报表级
     */
    REPORT,

    /**
     * 布局级
     */
    LAYOUT,

    /**
     * 全局
     */
    GLOBAL

}
