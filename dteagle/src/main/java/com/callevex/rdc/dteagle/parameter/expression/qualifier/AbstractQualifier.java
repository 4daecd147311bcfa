/*
 * Shared helpers that collapse a run of sibling nodes, marked off by a qualifier, into a single
 * node and splice that node back into the parent's children. Each make method checks the run and
 * builds the replacement: a text node for quotes, a variable node for brackets, or a computed
 * result for parentheses. It then calls resetChildrenNodes, which removes the run from the parent
 * list and inserts the replacement where the run began. Bracket handling can pass its content to
 * another qualifier, and parentheses hand their content to Nodes.calcExpression or to a function
 * found through Functions.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functions;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;
import com.callevex.rdc.dteagle.parameter.expression.node.RefType;
import com.callevex.rdc.dteagle.parameter.expression.node.VariableNode;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractQualifier implements Qualifier {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractQualifier.class);

    /**
     * All nodes must share the first node's parent, whose list is edited directly, and removeAll
     * matches them by equals. The replacement goes in at the first node's ordinal, and a null
     * replacement only removes. resetChildrenInfo then refreshes the parent's child information.
     */
    protected void resetChildrenNodes(List<Node> nodes, Node node) {
        Node first = nodes.get(0);
        List<Node> children = first.getParent().getChildren();
        children.removeAll(nodes);
        if (null != node) {
            children.add(first.getOrdinal(), node);
        }
        first.getParent().resetChildrenInfo();
    }

    protected Node makeTextNode(List<Node> nodes) {
        assertNodes(nodes, "引号中间内容不能为空");
        // Drops the opening and closing quotes, so for the run " a b " only a and b are combined.
        String text = Nodes.combineText(nodes.subList(1, nodes.size() - 1));
        // 引号中间的内容合并为一个文本节点, 替换原有节点
        Node n = Nodes.textNode(text);
        resetChildrenNodes(nodes, n);
        return n;
    }

    protected Node makeBracketNode(List<Node> nodes) {
        // the brackets and their content, without the variable, are three nodes at least
        assertNodes(nodes.subList(1, nodes.size()), "中括号中间内容不能为空");
        // The content lies between the bracket at index 1 and the last node.
        List<Node> contentNodes = nodes.subList(2, nodes.size() - 1);
        Node firstNode = contentNodes.get(0);
        // For arr [ 0 ] the single number 0 becomes a position reference whose primary variable is
        // arr.
        if (contentNodes.size() == 1) {
            // [0] 形式, 单个节点时只支持数字下标
            if (firstNode.getType() == NodeType.NUMBER) {
                // 变量+[要对应.如果不对应，就会导致表达式错误
                if (null != nodes.get(0) && NodeType.VARIABLE == nodes.get(0).getType()) {
                    Node node = createVariableNode(nodes, firstNode, RefType.REF_POSITION);
                    resetChildrenNodes(nodes, node);
                    return node;
                } else {
                    throw new RuntimeException("表达式无法识别");
                }
            } else {
                throw new RuntimeException("中括号限定符中间内容必须是数字或者字符串");
            }
        } else {
            // 中括号内以限定符开头, 例如 ["attr"]
            Optional<Qualifier> opQualifier = Qualifiers.getQualifier(firstNode.getText());
            if (!opQualifier.isPresent()) {
                throw new RuntimeException("中括号限定符中间内容必须是数字或者字符串");
            }
            Qualifier q = opQualifier.get();
            Node textNode = q.qualify(contentNodes);
            Node node = createVariableNode(nodes, textNode, RefType.REF_ATTRIBUTE);
            try {
                // The inner qualifier inserted textNode into the same children list, and adding it
                // here lets the removal below take it out too. A fixed-size list throws, and that
                // exception is logged and rethrown.
                nodes.add(textNode);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw e;
            }
            resetChildrenNodes(nodes, node);
            return node;
        }
    }

    /**
     * The text combines the whole run, brackets included.
     */
    private VariableNode createVariableNode(List<Node> nodes, Node secNode, RefType refType) {
        VariableNode node = new VariableNode();
        node.setPrimaryVariable(nodes.get(0).getText());
        node.setSecondaryVariable(secNode.getText());
        node.setSecVarRefType(refType);
        node.setText(Nodes.combineText(nodes));
        node.setType(NodeType.VARIABLE);
        return node;
    }

    /**
     * 处理圆括号: 前置节点为运算符或限定符时按表达式计算括号内容, 前置节点为变量时按函数调用处理
     */
    protected Node makeParenthesesNode(List<Node> nodes) {
        assertNodes(nodes, "小括号中间内容不能为空");
        Node first = nodes.get(0);
        Node last = nodes.get(nodes.size() - 1);

        // For 2 * ( 3 + 4 ) the first node is *, and the content 3 + 4 is computed. Adding ( and )
        // means only they and the content are replaced, while the operator itself stays.
        if (first.getType() == NodeType.OPERATOR) {
            // 圆括号表达式
            List<Node> expNodes = nodes.stream().filter(n -> n.getOrdinal() >= first.getOrdinal() + 2 && n.getOrdinal() < last.getOrdinal()).collect(Collectors.toList());
            // 表达式子树内部遵循正常的表达式规则
            Node numberNode = Nodes.calcExpression(expNodes).get(0);
            expNodes.add(0, first.getRightSibling());
            expNodes.add(last);
            resetChildrenNodes(expNodes, numberNode);
            return numberNode;
        } else if (first.getType() == NodeType.QUALIFIER) {
            List<Node> expNodes = nodes.stream().filter(n -> n.getOrdinal() >= first.getOrdinal() + 1 && n.getOrdinal() < last.getOrdinal()).collect(Collectors.toList());
            // 表达式子树内部遵循正常的表达式规则
            Node numberNode = Nodes.calcExpression(nodes.subList(1, nodes.size() - 1)).get(0);
            expNodes.add(0, first);
            expNodes.add(last);
            resetChildrenNodes(nodes, numberNode);
            return numberNode;
        } else if (first.getType() == NodeType.VARIABLE) {
            // For f ( 1 , 2 ) the function named by the first node receives every node between the
            // parentheses, commas included. The whole run, name included, is then replaced by the
            // result.
            Function f = Functions.getFunction(first);
            List<Node> paramNodes = nodes.stream().filter(n -> n.getOrdinal() >= first.getOrdinal() + 2 && n.getOrdinal() < last.getOrdinal()).collect(Collectors.toList());
            Node resultNode = f.call(paramNodes);
            resetChildrenNodes(nodes, resultNode);
            return resultNode;
        } else {
            throw new RuntimeException("表达式无法识别");
        }
    }

    /**
     * Three nodes is the minimum: an opening delimiter, one content node and a closing one.
     */
    private void assertNodes(List<Node> nodes, String errorMsg) {
        final int minNodeNum = 3;
        if (CollectionUtil.isEmpty(nodes) || nodes.size() < minNodeNum) {
            throw new RuntimeException(errorMsg);
        }
    }
}
