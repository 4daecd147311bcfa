/*
 * Registers ")" as a paired qualifier whose span AbstractQualifier turns into a parentheses node.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class RightParenthesesQualifier extends AbstractQualifier{
    @Override
    public String name() {
        return "右小括号限定符";
    }

    @Override
    public String qualifier() {
        return ")";
    }

    @Override
    public int uniqueValue() {
        // Positive, so Qualifiers treats it as a paired span marker.
        return 1;
    }

    @Override
    public Node qualify(List<Node> nodes) {
        return makeParenthesesNode(nodes);
    }
}
