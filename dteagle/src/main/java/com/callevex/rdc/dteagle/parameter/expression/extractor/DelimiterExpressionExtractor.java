package com.callevex.rdc.dteagle.parameter.expression.extractor;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

/**
 * 定界符表达式抽取器
 *
 */
public interface DelimiterExpressionExtractor {
    /**
     * 表达式计算方法
     *
     * @param node
     */
    public List<Node> extract(Node node);
}
