/*
 * Maps the date functions NOW, TODAY, WEEKDAY, YEAR, MONTH and DAY to one Function implementation
 * each. The instances are created once when the enum loads and are returned by getF.
 */
package com.callevex.rdc.dteagle.parameter.consts;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.date.DayFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.date.MonthFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.date.NowFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.date.TodayFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.date.WeekDayFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.date.YearFunction;

/**
 * 日期函数
 */
public enum DateFunctionEnum {

    NOW(new NowFunction()),
    TODAY(new TodayFunction()),
    WEEKDAY(new WeekDayFunction()),
    YEAR(new YearFunction()),
    MONTH(new MonthFunction()),
    DAY(new DayFunction());



    /**
     * The field is package-private and not final, so classes in this package can reach it
     * directly. The instance is shared by every use of the constant.
     */
    Function f;

    DateFunctionEnum(Function f) {
        this.f = f;
    }

    public Function getF() {
        return this.f;
    }
}
