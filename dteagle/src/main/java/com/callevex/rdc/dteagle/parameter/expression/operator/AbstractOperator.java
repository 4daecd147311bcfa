/*
 * Shared base for the arithmetic operators. Subclasses supply operator(), and arithmeticOperation
 * switches on it to compute a value from two operand nodes: it uses long arithmetic when both
 * values are Long or Integer, and double arithmetic otherwise. defaultStructureAction is the
 * tree-rewriting step for operators that regroup their neighbors. It swaps the operator and its
 * two neighbors for a given node and hangs them beneath it. The sibling matchers let subclasses
 * test the types of the neighbors.
 */
package com.callevex.rdc.dteagle.parameter.expression.operator;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 抽象运算符, 内置通用的运算符处理公共逻辑.
 * #defaultStructureAction 中添加新表达式节点, 并处理节点对应关系.
 * #arithmeticOperation 中进行四则运算
 */
public abstract class AbstractOperator implements Operator {

    /**
     * Reads only nodes[0] and nodes[1] as the left and right operands, so fewer than two throws
     * ArrayIndexOutOfBoundsException. Returns null when operator() is not one of + - * /.
     */
    protected Node arithmeticOperation(Node... nodes) {
        Object leftVal = nodes[0].getValue();
        Object rightVal = nodes[1].getValue();
        // Short, Byte, BigDecimal and String values take the double path.
        boolean bothNumber = (leftVal instanceof Long || leftVal instanceof Integer) && (rightVal instanceof Long || rightVal instanceof Integer);
        if (bothNumber) {
            // Going through the string form widens an Integer to long. Long results wrap silently
            // on overflow.
            long leftLong = Long.valueOf(String.valueOf(leftVal));
            long rightLong = Long.valueOf(String.valueOf(rightVal));
            switch (operator()) {
                case "+":
                    return Nodes.numberNode(String.valueOf(leftLong + rightLong), null);
                case "-":
                    return Nodes.numberNode(String.valueOf(leftLong - rightLong), null);
                case "*":
                    return Nodes.numberNode(String.valueOf(leftLong * rightLong), null);
                case "/":
                    if (rightLong == 0) {
                        throw new ArithmeticException("除数不能为0!");
                    }
                    // Integer division truncates toward zero, so 7/2 gives 3 and -7/2 gives -3.
                    // The fraction part is null.
                    return Nodes.numberNode(String.valueOf(leftLong / rightLong), null);
                default:
                    return null;
            }
        } else {
            // Any value whose string form Double.valueOf cannot parse throws NumberFormatException
            // here.
            double leftDouble = Double.valueOf(String.valueOf(leftVal));
            double rightDouble = Double.valueOf(String.valueOf(rightVal));
            String resultStr = null;
            switch (operator()) {
                case "+":
                    resultStr = String.valueOf(leftDouble + rightDouble);
                    break;
                case "-":
                    resultStr = String.valueOf(leftDouble - rightDouble);
                    break;
                case "*":
                    resultStr = String.valueOf(leftDouble * rightDouble);
                    break;
                case "/":
                    // Comparing through BigDecimal treats both 0.0 and -0.0 as zero.
                    if (BigDecimal.valueOf(rightDouble).compareTo(BigDecimal.ZERO) == 0) {
                        throw new ArithmeticException("除数不能为0!");
                    }
                    resultStr = String.valueOf(leftDouble / rightDouble);
                    break;
                default:
                    return null;
            }
            // toPlainString removes exponent notation before the split, so 1.0E10 becomes
            // 10000000000 and 7.0/2 gives integer part 3 and fraction 5. A result without a dot
            // gets the fraction 0. An Infinity or NaN result makes the BigDecimal constructor
            // throw NumberFormatException.
            String[] parts = new BigDecimal(resultStr).toPlainString().split("\\.");
            return Nodes.numberNode(parts[0], parts.length > 1 ? parts[1] : "0");
        }
    }

    /**
     * Needs node to have a parent. The added node takes node's depth.
     */
    protected void defaultStructureAction(Node node, Node added) {
        added.setDepth(node.getDepth());

        // 寻找父节点(表达式)内进行节点替换.
        Node parent = node.getParent();
        // The span runs from one ordinal before the operator to one after it, so for 2 * 3 it
        // covers 2, * and 3. The returned nodes become the subtree of added.
        List<Node> children = parent.replaceChildren(node.getOrdinal() - 1, node.getOrdinal() + 1, added);
        // 添加子树
        added.addChildren(children);

        // 重新解析表达式
        String exp = children.stream().map(Node::getText).collect(Collectors.joining());
        added.setText(exp);

        // Runs last so that the parent's child information reflects the replacement.
        parent.resetChildrenInfo();
    }

    /**
     * 任一邻居节点符合指定node_type
     */
    protected boolean anyMatch(Node node, NodeType type) {
        // Both siblings are dereferenced, so the operator needs a neighbor on each side. The right
        // sibling is read only when the left one does not match.
        return node.getLeftSibling().getType() == type || node.getRightSibling().getType() == type;
    }

    /**
     * 两个邻居节点均符合指定node_type
     */
    protected boolean bothMatch(Node node, NodeType type) {
        return node.getLeftSibling().getType() == type && node.getRightSibling().getType() == type;
    }
}
