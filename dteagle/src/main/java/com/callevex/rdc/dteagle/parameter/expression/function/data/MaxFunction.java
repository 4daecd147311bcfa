/*
 * Implements the MAX expression function: each argument is reduced by a DataInfoExtractor with
 * only maximum tracking enabled, so an array or collection contributes its largest element, and
 * the largest of these per-argument maxima is returned as a number node built from integer and
 * fraction digit strings. name, tip and formula only describe the function, and call does the
 * work.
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
 * 求最大值
 * MAX(1,2,3)的结果等于3
 * MAX(1,a,b) a为数字/数字变量，b可以是集合/数组
 * </p>
 */
@Functional
public class MaxFunction implements Function {

    @Override
    public String name() {
        return "最大值函数";
    }

    @Override
    public String tip() {
        // The lines are joined with System.lineSeparator(), so the tip breaks with CRLF on Windows
        // and LF elsewhere.
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "用于求多个数字、数值变量、数组或者集合的最大值，其中true记为1，false记为0。",
                "eg. MAX(1,2,3)等于3",
                "eg. MAX(1,a,b)等于10，其中a为数值变量10，b为boolean数组"
        });
    }

    @Override
    public String formula() {
        return "MAX";
    }

    @Override
    public Node call(List<Node> nodes) {
        List<Node> items = Functions.checkAndGetFunctionParams(nodes);

        // getAsDouble throws NoSuchElementException when items is empty, unlike COUNT, whose sum
        // gives 0.
        double max = items.stream().mapToDouble(n ->
                new DataInfoExtractor(n.getValue(), 0D).enableMax().getDataInfo().getMax()
        ).max().getAsDouble();

        // MAX(1,2,3) yields 3.0, which prints as "3.0" and splits into "3" and "0". Both parts are
        // then passed on.
        String[] parts = BigDecimal.valueOf(max).toPlainString().split("\\.");

        // A whole value such as 1.0E10 prints as "10000000000" with no dot, so the fraction falls
        // back to "0".
        return Nodes.numberNode(parts[0], parts.length > 1 ? parts[1] : "0");
    }
}
