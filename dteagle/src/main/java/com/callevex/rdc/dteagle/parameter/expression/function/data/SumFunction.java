/*
 * Implements SUM: each argument goes through a DataInfoExtractor with summing enabled, which gives
 * a per-argument total that covers every element of an array or collection. Those totals are added
 * in a double stream, and the result is formatted through BigDecimal into integer and fraction
 * digit strings for a number node, as in MAX and MIN.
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
 * 求和函数
 * SUM(1,2,3)的结果等于6
 * SUM(1,a,b) a为数字/数字变量，b可以是集合/数组
 * </p>
 */
@Functional
public class SumFunction implements Function {

    @Override
    public String name() {
        return "求和函数";
    }

    @Override
    public String tip() {
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "用于对多个数字、数值变量、数组或者集合求和。",
                "eg. SUM(1,2,3)等于6",
                "SUM(1,a,b) 其中a/b可以是变量/数组/集合"
        });
    }

    @Override
    public String formula() {
        return "SUM";
    }

    @Override
    public Node call(List<Node> nodes) {
        List<Node> itemNodes = Functions.checkAndGetFunctionParams(nodes);
        // An empty parameter list sums to 0.0 rather than throwing. Double addition is inexact:
        // 0.1 plus 0.2 gives 0.30000000000000004.
        double sum = itemNodes.stream().mapToDouble(n ->
                new DataInfoExtractor(n.getValue(), 0D).enableSum().getDataInfo().getSum()
        ).sum();
        // That value splits into "0" and "30000000000000004", while SUM(1,2,3) gives "6" and "0".
        String[] parts = BigDecimal.valueOf(sum).toPlainString().split("\\.");
        // Large whole sums print without an exponent: 1.0E7 becomes "10000000" with no dot, so the
        // fraction defaults to "0".
        return Nodes.numberNode(parts[0], parts.length > 1 ? parts[1] : "0");
    }
}
