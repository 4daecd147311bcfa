/*
 * Expects the nodes as left, dot, right and reads only indexes 0 and 2. It builds one node whose
 * text combines all three and whose depth is the left node's. resetChildrenNodes then swaps the
 * run for that node in the parent. The qualifier is registered with unique value 0.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;
import com.callevex.rdc.dteagle.parameter.expression.node.NumberNode;
import com.callevex.rdc.dteagle.parameter.expression.node.RefType;
import com.callevex.rdc.dteagle.parameter.expression.node.VariableNode;

import java.util.List;

/**
 * 点号两侧均为变量时合并为带属性引用的变量节点, 均为数字时合并为小数节点
 */
@Qualified
public class DotQualifier extends AbstractQualifier {
    @Override
    public String name() {
        return "点号限定符";
    }

    @Override
    public String qualifier() {
        return ".";
    }

    @Override
    public int uniqueValue() {
        return 0;
    }

    @Override
    public Node qualify(List<Node> nodes) {
        Node left = nodes.get(0);
        Node right = nodes.get(2);
        // For user . name the result has primary user, secondary name and an attribute reference.
        if (Nodes.bothMatch(NodeType.VARIABLE, left, right)) {
            VariableNode n = new VariableNode();
            n.setText(Nodes.combineText(nodes));
            n.setDepth(left.getDepth());
            n.setPrimaryVariable(left.getText());
            n.setSecondaryVariable(right.getText());
            n.setSecVarRefType(RefType.REF_ATTRIBUTE);
            // Layout and report come only from the left node, which must be a VariableNode
            // instance or the cast throws.
            n.setLayout(((VariableNode) left).getLayout());
            n.setReport(((VariableNode) left).getReport());
            resetChildrenNodes(nodes, n);
            return n;
        } else if (Nodes.bothMatch(NodeType.NUMBER, left, right)) {
            // 数字组合为小数
            NumberNode n = new NumberNode();
            n.setText(Nodes.combineText(nodes));
            n.setDepth(left.getDepth());
            // For 3 . 14 the integer part is 3 and the fraction is 14. The right text is kept as
            // it is, so 05 stays 05.
            n.setIntegerPart(left.getText());
            n.setFractionPart(right.getText());
            resetChildrenNodes(nodes, n);
            return n;
        } else {
            // Mixed types, such as a variable and a number, are rejected.
            throw new RuntimeException("无法识别的表达式");
        }
    }
}
