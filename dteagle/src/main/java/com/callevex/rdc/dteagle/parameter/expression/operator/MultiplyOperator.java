/*
 * Multiplication operator. Its structure step folds the operator and its two neighbors into a new
 * empty-text expression node through defaultStructureAction. Its value step multiplies with the
 * shared arithmetic, and long products wrap on overflow.
 */
package com.callevex.rdc.dteagle.parameter.expression.operator;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

@Operation
public class MultiplyOperator extends AbstractOperator {
    @Override
    public String name() {
        return "乘号操作符";
    }

    @Override
    public String operator() {
        return "*";
    }

    @Override
    public void structureAction(Node node) {
        Node added = Nodes.expressionNode("");
        super.defaultStructureAction(node, added);
    }

    @Override
    public Node valueAction(Node... nodes) {
        return arithmeticOperation(nodes);
    }
}
