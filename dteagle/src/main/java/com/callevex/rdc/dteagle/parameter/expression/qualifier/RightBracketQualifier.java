/*
 * Registers "]" as a paired qualifier whose span AbstractQualifier turns into a bracket node.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class RightBracketQualifier extends AbstractQualifier{

    @Override
    public String name() {
        return "右中括号限定符";
    }

    @Override
    public String qualifier() {
        return "]";
    }

    @Override
    public int uniqueValue() {
        // Positive, so Qualifiers treats it as a paired span marker.
        return 3;
    }

    @Override
    public Node qualify(List<Node> nodes) {

        return makeBracketNode(nodes);
    }
}
