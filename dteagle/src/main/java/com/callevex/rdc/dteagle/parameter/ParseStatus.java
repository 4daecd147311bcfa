package com.callevex.rdc.dteagle.parameter;

/**
 * 参数表达式计算过程发生的异常
 */
public enum ParseStatus {

    /**
     * 成功，不存在异常，表达式计算成功
     */
    SUCCESS,

    /**
     * 表达式中有需要补充的参数
     */
    MISSING_PARAM,

    /**
     * 表达式中有需要补充的数据集合
     */
    MISSING_DATASET,

    /**
     * 其他异常，此时抛出报错异常的详细信息
     */
    OTHER_EXCEPTION
}
