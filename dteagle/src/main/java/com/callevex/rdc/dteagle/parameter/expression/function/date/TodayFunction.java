/*
 * Formats today's date with a DateTimeFormatter pattern and returns the text as a text node. When
 * no arguments are given, the default pattern is used. Otherwise the arguments' text, joined by
 * Nodes.combineText, becomes the pattern.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.date;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * <p>
 * 获取当前日期
 * eg.如果系统日期是2019年7月22日则TODAY()的结果是2019-07-22
 * TODAY(yyyy/M/d) 结果是2019/7/22
 * TODAY(yy年MM月dd日) 结果是19年07月22日
 * </p>
 */
@Functional
public class TodayFunction implements Function {

    /**
     * Zero-padded date only; with "yy" instead of "yyyy", only the last two digits of the year are
     * printed.
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    @Override
    public String name() {
        return "当前日期函数";
    }

    @Override
    public String tip() {
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "获取系统当前日期。",
                "eg.如果系统日期是2019年7月22日则TODYA()的结果是2019-07-22。",
                "可以设置日期显示格式；",
                "eg. TODAY(yyyy/M/d)的结果是2019/7/22, ",
                "eg. TODAY(yy年MM月dd日)的结果是19年07月22日"
        });
    }

    @Override
    public String formula() {
        return "TODAY";
    }

    @Override
    public Node call(List<Node> nodes) {
        String pattern = DEFAULT_FORMAT;
        // A null or empty argument list keeps the default pattern.
        if (CollectionUtil.isNotEmpty(nodes)) {
            pattern = Nodes.combineText(nodes);
        }
        // An invalid pattern makes ofPattern throw IllegalArgumentException.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        // The date is formatted as a ZonedDateTime at the start of the day, so time letters such
        // as HH:mm print the start-of-day time, usually "00:00". Zone letters print the system
        // default zone.
        String txt = formatter.format(
                LocalDate.now().atStartOfDay(ZoneId.systemDefault())
        );
        return Nodes.textNode(txt);
    }
}
