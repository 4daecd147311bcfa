/*
 * Returns the current month number, taken from the system clock in the default time zone, as a
 * text node. Any arguments are ignored.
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
 * 获取一年中月份
 * eg.如果系统日期是2019年7月23日则MONTH()的结果是7
 * </p>
 */
@Functional
public class MonthFunction implements Function {

    @Override
    public String name() {
        return "月份函数";
    }

    @Override
    public String tip() {
        return "获取系统当前年份。eg.如果系统日期是2019年7月23日则MONTH()的结果是7。";
    }

    @Override
    public String formula() {
        return "MONTH";
    }

    @Override
    public Node call(List<Node> nodes) {
        // getMonthValue gives 1 for January through 12 for December. Taking the start of day in
        // the same zone leaves the date unchanged.
        int month = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).getMonthValue();
        // The result is a text node, not a number node, so a month such as July is passed on as
        // the string "7".
        return Nodes.textNode(String.valueOf(month));
    }
}
