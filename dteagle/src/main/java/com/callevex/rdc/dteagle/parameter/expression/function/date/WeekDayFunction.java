/*
 * Returns today's day of the week as its full Simplified Chinese name in a text node. Any
 * arguments are ignored.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.date;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 获取今天的星期
 * eg.如果系统日期是2019年7月22日则WEEKDAY()返回星期一
 * </p>
 */
@Functional
public class WeekDayFunction implements Function {

    @Override
    public String name() {
        return "星期函数";
    }

    @Override
    public String tip() {
        return "获取今日的星期信息，eg.今日是2019年7月22日，则WEEKDAY()返回的是星期一";
    }

    @Override
    public String formula() {
        return "WEEKDAY";
    }

    @Override
    public Node call(List<Node> nodes) {
        // LocalDate.now() reads the system clock in the default time zone, so the weekday changes
        // at local midnight.
        LocalDate today = LocalDate.now();
        // TextStyle.FULL with Locale.SIMPLIFIED_CHINESE gives the full name, for example "星期一" for
        // Monday. A text node is returned, not a number.
        return Nodes.textNode(today.getDayOfWeek().getDisplayName(
                TextStyle.FULL, Locale.SIMPLIFIED_CHINESE
        ));
    }
}
