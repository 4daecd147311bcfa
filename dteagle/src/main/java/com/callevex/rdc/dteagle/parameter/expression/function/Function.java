package com.callevex.rdc.dteagle.parameter.expression.function;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

/**
 * 表达式函数, 在表达式中以 formula() 加圆括号调用, 例如 SUM(1,2)
 */
public interface Function {

    /**
     * 函数名称
     */
    String name();

    /**
     * 使用说明
     */
    String tip();

    /**
     * 表达式中调用函数所用的名字
     */
    String formula();

    /**
     * 执行函数
     * @param nodes 圆括号之间的节点, 包含逗号节点
     * @return 结果节点
     */
    Node call(List<Node> nodes);
}
