/*
 * Contract for a qualifier: a name, its symbol text, an integer identifying it in the tree, and a
 * qualify step that collapses a run of nodes into one returned node.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

/**
 * 限定符将其包含的内容从当前层级表达式中剥离出来, 合并为一个节点.
 */
public interface Qualifier {
    String name();

    /**
     * 返回限定符内容
     */
    String qualifier();

    /**
     * 唯一值, 用于在树结构中区分限定符
     */
    int uniqueValue();

    /**
     * 将当前子节点内容合并为一个节点, 并返回该结果子节点
     */
    Node qualify(List<Node> nodes);
}
