/*
 * Counts the values across all arguments of a COUNT call and returns the total as a whole number
 * node. Each argument value goes through DataInfoExtractor, and only its reported count is used.
 */
package com.callevex.rdc.dteagle.parameter.expression.function.data;

import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.expression.function.DataInfoExtractor;
import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functional;
import com.callevex.rdc.dteagle.parameter.expression.function.Functions;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.util.List;

/**
 * <p>
 * 计数
 * COUNT(1,2,3)的结果等于3
 * COUNT(1,a,b) a为数字/数字变量，b可以是集合/数组
 * </p>
 */
@Functional
public class CountFunction implements Function {

    @Override
    public String name() {
        return "计数函数";
    }

    @Override
    public String tip() {
        return StrUtil.join(System.lineSeparator(), new Object[]{
                "用于对多个数字、数值变量、数组或者集合的数量统计。",
                "eg. COUNT(1,2,3)的结果为3",
                "eg. COUNT(1,a,b) 如果a是数值变量则记为1，如果b是数组或者集合且包含3个元素，则结果为5"
        });
    }

    @Override
    public String formula() {
        return "COUNT";
    }

    @Override
    public Node call(List<Node> nodes) {
        List<Node> items = Functions.checkAndGetFunctionParams(nodes);

        // Only counts are summed, so enableSum is not called and the 0D default is not otherwise
        // used here. An empty item list streams to a sum of 0.
        long sum = items.stream().mapToLong(n ->
                new DataInfoExtractor(n.getValue(), 0D).getDataInfo().getCount()
        ).sum();

        // The count is always whole, so the fraction part is passed as null rather than "0".
        return Nodes.numberNode(String.valueOf(sum), null);
    }
}
