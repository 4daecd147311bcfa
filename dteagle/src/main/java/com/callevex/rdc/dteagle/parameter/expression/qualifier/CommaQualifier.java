/*
 * Registers the comma under unique value -1 and exposes its symbol as QUALIFIER. Its qualify step
 * returns null rather than building a node.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class CommaQualifier extends AbstractQualifier {
    public static final String QUALIFIER = ",";

    @Override
    public String name() {
        return "逗号限定符";
    }

    @Override
    public String qualifier() {
        return ",";
    }

    @Override
    public int uniqueValue() {
        return -1;
    }

    @Override
    public Node qualify(List<Node> nodes) {
        return null;
    }
}
