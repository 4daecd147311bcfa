/*
 * Registers the single quote as a paired qualifier whose span AbstractQualifier turns into a text
 * node.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class SingleQuoteQualifier extends AbstractQualifier{
    @Override
    public String name() {
        return "单引号限定符";
    }

    @Override
    public String qualifier() {
        return "'";
    }

    @Override
    public int uniqueValue() {
        // Positive, so Qualifiers treats it as a paired span marker.
        return 7;
    }

    @Override
    public Node qualify(List<Node> nodes) {
        return makeTextNode(nodes);
    }
}
