/*
 * Handles the double quote. qualify collapses the opening quote, its content and the closing quote
 * into one text node through makeTextNode, and at least one node must sit between the quotes.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class DoubleQuoteQualifier extends AbstractQualifier {
    @Override
    public String name() {
        return "双引号限定符";
    }

    @Override
    public String qualifier() {
        return "\"";
    }

    @Override
    public int uniqueValue() {
        return 15; // 在树中, 使用15作为 " 的唯一标识
    }

    @Override
    public Node qualify(List<Node> nodes) {
        return super.makeTextNode(nodes);
    }
}
