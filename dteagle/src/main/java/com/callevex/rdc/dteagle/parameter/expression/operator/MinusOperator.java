/*
 * Subtraction operator. Its structure step leaves the tree unchanged, so the operator stays at its
 * current level. Its value step subtracts the right operand from the left through the shared
 * arithmetic.
 */
package com.callevex.rdc.dteagle.parameter.expression.operator;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

@Operation
public class MinusOperator extends AbstractOperator {
    @Override
    public String name() {
        return "减号操作符";
    }

    @Override
    public String operator() {
        return "-";
    }

    @Override
    public void structureAction(Node node) {
        // nothing to do ...
    }

    @Override
    public Node valueAction(Node... nodes) {
        return arithmeticOperation(nodes);
    }
}
