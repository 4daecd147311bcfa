/*
 * Returns the current year, taken from the system clock in the default time zone, as a text node.
 * Any arguments are ignored.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.date;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/**
 * <p>
 * 获取当前年份
 * eg.如果系统日期是2019年7月23日则YEAR()的结果是2019
 * </p>
 */
@Functional
public class YearFunction implements Function {

    @Override
    public String name() {
        return "年份函数";
    }

    @Override
    public String tip() {
        return "获取系统当前年份。eg.如果系统日期是2019年7月23日则YEAR()的结果是2019。";
    }

    @Override
    public String formula() {
        return "YEAR";
    }

    @Override
    public Node call(List<Node> nodes) {
        // Taking the start of day in the same zone leaves the date unchanged, so this is the full
        // year of today's LocalDate.
        int year = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).getYear();
        // The year is returned as a text node, not a number node, so a four-digit year becomes a
        // four-character string.
        return Nodes.textNode(String.valueOf(year));
    }
}
