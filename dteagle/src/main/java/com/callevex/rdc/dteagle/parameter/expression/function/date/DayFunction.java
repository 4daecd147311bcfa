/*
 * Returns the current day of the month, taken from the system clock in the default time zone, as a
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
 * 获取一个月中天数
 * eg.如果系统日期是2019年7月21日则DAY()的结果是21
 * </p>
 */
@Functional
public class DayFunction implements Function {

    @Override
    public String name() {
        return "天数函数";
    }

    @Override
    public String tip() {
        return "获取系统当前年份。eg.如果系统日期是2019年7月23日则DAY()的结果是23。";
    }

    @Override
    public String formula() {
        return "DAY";
    }

    @Override
    public Node call(List<Node> nodes) {
        // Moving to the start of the day in the same default zone never changes the date, so this
        // is the same day number as the LocalDate, from 1 to 31.
        int day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).getDayOfMonth();
        // The result is a text node, not a number node, so it is passed on as a string such as
        // "7".
        return Nodes.textNode(String.valueOf(day));
    }
}
