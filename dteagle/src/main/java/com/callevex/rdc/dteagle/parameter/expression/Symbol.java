package com.callevex.rdc.dteagle.parameter.expression;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

public interface Symbol {

    /**
     * 结构性动作 用于构建语法结构
     * @param node
     */
    void structureAction(Node node);

    /**
     * 值动作 用于计算值
     * @param nodes
     * @return
     */
    Node valueAction(Node... nodes);
}
