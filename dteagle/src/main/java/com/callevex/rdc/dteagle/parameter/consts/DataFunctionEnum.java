/*
 * Enumerates the aggregate data functions SUM, COUNT, AVG, MAX and MIN, each bound to one Function
 * instance created when the enum class loads. Callers get the implementation through getF.
 */
package com.callevex.rdc.dteagle.parameter.consts;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.data.AvgFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.CountFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.MaxFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.MinFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.SumFunction;

/**
 * sql函数
 */
public enum DataFunctionEnum {
    /**
     * SUM函数
     */
    SUM(new SumFunction()),

    /**
     * COUNT函数
     */
    COUNT(new CountFunction()),

    /**
     * 单列平均值
     */
    AVG(new AvgFunction()),

    /**
     * 单列最大值
     */
    MAX(new MaxFunction()),

    /**
     * 单列最小值
     */
    MIN(new MinFunction());


    /**
     * Every lookup of a constant returns this same object, so each implementation is shared by all
     * callers and threads.
     */
    private Function f;

    DataFunctionEnum(Function function) {
        this.f = function;
    }

    public Function getF() {
        return f;
    }
}
