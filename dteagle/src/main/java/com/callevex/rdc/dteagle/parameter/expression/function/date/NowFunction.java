/*
 * Formats the current local date and time with a DateTimeFormatter pattern and returns the text as
 * a text node. When no arguments are given, the default pattern is used. Otherwise the arguments'
 * text, joined by Nodes.combineText, becomes the pattern.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.date;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * <p>
 * 获取当前时间
 * eg.如果系统日期是2019年7月22日14时59分09秒则NOW()的结果是2019-07-22 14:59:31
 * NOW(yyyy/M/d H:m:s) 结果是2019/7/22 14:59:9
 * NOW(yy年M月d日 HH时mm分s秒) 结果是19年7月22日 14时59分9秒
 * </p>
 */
@Functional
public class NowFunction implements Function {

    /**
     * Fixed-width pattern, so every field is zero-padded; for example, a 9-second time prints as
     * "09".
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    public String name() {
        return "当前时间函数";
    }

    @Override
    public String tip() {
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "获取系统当前时间。",
                "eg.如果系统日期是2019年7月22日14时59分9秒则NOW()的结果是2019-07-22 14:59:31。",
                "可以设置时间显示格式；",
                "eg. NOW(yyyy/M/d H:m:s)的结果是2019/7/22 14:59:9, ",
                "eg. NOW(yy年M月d日 HH时mm分s秒)的结果是19年7月22日 14时59分9秒"
        });
    }

    @Override
    public String formula() {
        return "NOW";
    }

    @Override
    public Node call(List<Node> nodes) {
        String pattern = DEFAULT_FORMAT;
        // A null or empty argument list keeps the default pattern.
        if (CollectionUtil.isNotEmpty(nodes)) {
            pattern = Nodes.combineText(nodes);
        }
        // ofPattern throws IllegalArgumentException for an invalid pattern, and the exception
        // reaches the caller.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        // LocalDateTime has no zone or offset, so a pattern with zone letters such as z or VV
        // fails here with a DateTimeException. A pattern like "yyyy/M/d H:m:s" prints month, day
        // and time fields without padding.
        return Nodes.textNode(formatter.format(LocalDateTime.now()));
    }
}
