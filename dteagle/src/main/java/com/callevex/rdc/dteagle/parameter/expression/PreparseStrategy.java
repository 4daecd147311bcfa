package com.callevex.rdc.dteagle.parameter.expression;

/**
 * 表达式预解析策略
 * 代表在最终表达式计算结果前需要对所有变量节点进行预解析时遇到解析失败的情形
 *
 */
public enum PreparseStrategy {
    INTERRUPT_ON_FAIL,//遇到解析失败时就中断
    /**
     * collectLeaves then throws once, listing every missing variable or data set.
     */
    CONTINUE_WHEN_FAIL;//遇到解析失败时仍继续执行 直到遍历完所有变量节点
}
