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
 * 求平均数
 * AVG(1,2,3)的结果等于2
 * AVG(1,a,b) a为数字/数字变量，b可以是集合/数组
 * </p>
 */
@Functional
public class AvgFunction implements Function {

    @Override
    public String name() {
        return "求平均数函数";
    }

    @Override
    public String tip() {
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "用于对求多个数字、数值变量、数组或者集合的平均数。",
                "eg. AVG(1,2,3)的结果为2",
                "eg. AVG(1,a,b) 如果a是数值变量值为1，如果b是数组或者集合且包含3个元素，每个元素固定为5，则结果为3.4"
        });
    }

    @Override
    public String formula() {
        return "AVG";
    }

    @Override
    public Node call(List<Node> nodes) {
        // The mean is taken over all elements of all arguments: the sum of every element divided by
        // their count. Without any element it is NaN, which BigDecimal below cannot take.
        List<Node> items = Functions.checkAndGetFunctionParams(nodes);

        double sum = 0D;
        long count = 0L;
        for (Node n : items) {
            DataInfoExtractor.DataInfo info = new DataInfoExtractor(n.getValue(), 0D).enableSum().getDataInfo();
            sum += info.getSum();
            count += info.getCount();
        }
        double avg = sum / count;

        // The double is written without an exponent, so AVG(1,2,3) gives "2.0", which splits into
        // "2" and "0"; a whole 2.5E7 is written "25000000" and gets fraction "0".
        String[] parts = BigDecimal.valueOf(avg).toPlainString().split("\\.");

        // Integer and fraction digits go in separately, and a negative result keeps its minus sign
        // in the integer part.
        return Nodes.numberNode(parts[0], parts.length > 1 ? parts[1] : "0");
    }
}
