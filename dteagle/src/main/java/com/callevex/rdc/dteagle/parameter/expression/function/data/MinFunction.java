/*
 * Implements MIN the same way as MAX, with the comparison reversed: a DataInfoExtractor with only
 * minimum tracking enabled reduces each argument, so an array or collection contributes its
 * smallest element, and the stream minimum of these values becomes a number node built from the
 * integer and fraction digits of its plain decimal form.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.data;

import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.expression.function.DataInfoExtractor;
import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.function.Functions;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 取最小值
 * MIN(1,2,3)的结果等于1
 * MIN(1,a,b) a为数字/数字变量，b可以是集合/数组
 * </p>
 */
@Functional
public class MinFunction implements Function {

    @Override
    public String name() {
        return "最小值函数";
    }

    @Override
    public String tip() {
        // The text is joined with System.lineSeparator(), so its line breaks follow the host
        // platform.
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "用于求多个数字、数值变量、数组或者集合的最小值，其中true记为1，false记为0。",
                "eg. MIN(1,2,3)等于1",
                "eg. MIN(1,a,b)等于-10，其中a为数值变量-10，b为boolean数组"
        });
    }

    @Override
    public String formula() {
        return "MIN";
    }

    @Override
    public Node call(List<Node> nodes) {
        List<Node> items = Functions.checkAndGetFunctionParams(nodes);

        // getAsDouble throws NoSuchElementException when items is empty, unlike COUNT, whose sum
        // gives 0.
        double min = items.stream().mapToDouble(n ->
                new DataInfoExtractor(n.getValue(), 0D).enableMin().getDataInfo().getMin()
        ).min().getAsDouble();

        // MIN(-10,1) yields -10.0, which splits into "-10" and "0", so the minus sign stays in the
        // integer part.
        String[] parts = BigDecimal.valueOf(min).toPlainString().split("\\.");

        // A value such as -0.5 splits into "-0" and "5", so for results between -1 and 0 the sign
        // survives only in the "-0" integer string.
        return Nodes.numberNode(parts[0], parts.length > 1 ? parts[1] : "0");
    }
}
