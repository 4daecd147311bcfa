/*
 * Factory methods for each node kind plus evaluation of a flat infix node list. calcExpression
 * moves operands and operators onto two stacks and, through calc, hands each operator with its two
 * operands to that operator's valueAction, pushing the returned node back as an operand.
 * combineText and combineValue rebuild a string from a list, returning null for a null or empty
 * one.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.rdc.dteagle.parameter.expression.operator.Operator;
import com.callevex.rdc.dteagle.parameter.expression.operator.Operators;

import java.math.BigDecimal;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Nodes {

	private static final Logger LOG = LoggerFactory.getLogger(Nodes.class);

	/**
	 * Evaluates a flat infix list with two stacks. An operator is applied as soon as its right
	 * operand has arrived, unless a higher-priority operator follows that operand, so * and / bind
	 * first and operators of one priority run left to right.
	 */
	public static Stack<Node> calcExpression(final List<Node> nodes) {

		Stack<Node> operand = new Stack<>();
		Stack<Node> operator = new Stack<>();

		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			if (n.getType() == NodeType.OPERATOR) {
				operator.push(n);
				continue;
			}

			operand.push(n);

			// 立即计算
			Node next = i + 1 < nodes.size() ? nodes.get(i + 1) : null;
			// With * ranked higher than +, 2+3*4 runs thus: at 3 the next operator is higher and +
			// is not, so + waits; at 4 there is no next node, so 3*4 gives 12 and then 2+12 gives
			// 14.
			boolean higherNext = null != next && next.getType() == NodeType.OPERATOR && Operators.isHigherPrioryOperator(next);
			while (!operator.isEmpty() && (Operators.isHigherPrioryOperator(operator.peek()) || !higherNext)) {
				// A leading operator, or two operators in a row, leaves a single operand here and
				// throws with the joined text.
				if (operand.size() < 2) {
					throw new RuntimeException(String.format("表达式无法解析：%s", Nodes.combineText(nodes)));
				}
				// 计算
				// 返回至operand后 如果还有可计算的操作符则仍需要继续计算
				calc(operator.pop(), operand);
			}
		}
		// 剩余结果
		while (operator.size() > 0) {
			Node opNode = operator.pop();
			calc(opNode, operand);
		}
		return operand;
	}

	/**
	 * 将结果存入operand
	 */
	private static void calc(final Node opNode, final Stack<Node> operand) {
		// Right comes off first because it was pushed last.
		Node right = operand.pop();
		Node left = operand.pop();
		Operator op = Operators.getOperator(opNode);
		try {
			Node result = op.valueAction(left, right);
			operand.push(result);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// Only the message is passed on; the cause is logged here but not chained.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * True only when every node has the type, and true when no nodes are given.
	 */
	public static boolean bothMatch(final NodeType type, final Node... nodes) {
		for (Node n : nodes) {
			if (n.getType() != type) {
				return false;
			}
		}

		return true;
	}

	public static String combineText(final List<Node> nodes) {
		if (CollectionUtil.isNotEmpty(nodes)) {
			return nodes.stream().map(n->n.getText()).collect(Collectors.joining());
		}
		return null;
	}
	/**
	 * For example the Double 1.0E10 is written as 10000000000.
	 */
	public static String combineValue(List<Node> nodes) {
		if (CollectionUtil.isNotEmpty(nodes)) {
			// Joins evaluated values rather than text; a node whose getValue returns null throws
			// here. A double is written without an exponent.
			return nodes.stream().map(Node::getValue).map(v -> v instanceof Double ? BigDecimal.valueOf((Double) v).toPlainString() : v.toString()).collect(Collectors.joining());
		}
		return null;
	}

	public static Node unhandledNode(final String text) {
		return createNode(NodeType.UNHANDLED, text);
	}

	public static Node textNode(final String text) {
		return createNode(NodeType.TEXT, text);
	}

	/**
	 * 整数、浮点数
	 */
	public static Node numberNode(final String integerPart, final String fractionPart) {
		// Arguments 3 and 14 give text 3.14 and a Double value; a null fraction gives text 3 and a
		// Long value.
		String text = integerPart;
		if (null != fractionPart) {
			text += ".".concat(fractionPart);
		}
		NumberNode node = new NumberNode();
		node.setText(text);
		node.setIntegerPart(integerPart);
		node.setFractionPart(fractionPart);
		return node;
	}

	/**
	 * 表达式
	 */
	public static Node expressionNode(final String exp) {
		return createNode(NodeType.EXPRESSION, exp);
	}

	/**
	 * 复合节点
	 */
	public static Node compoundNode(final String text) {
		return createNode(NodeType.COMPOUND, text);
	}

	/**
	 * 变量定义内的复合节点
	 */
	public static Node variableCompoundNode(final String text) {
		return createNode(NodeType.VARIABLE_COMPOUND, text);
	}

	/**
	 * 变量节点
	 */
	public static Node variableNode(final String text) {
		VariableNode node = new VariableNode();
		node.setPrimaryVariable(text);
		node.setText(text);
		node.setType(NodeType.VARIABLE);
		return node;
	}

	/**
	 * 操作符节点
	 */
	public static Node operatorNode(final String text) {
		return createNode(NodeType.OPERATOR, text);
	}

	/**
	 * NodeParser passes the qualifier's uniqueValue as val.
	 */
	public static Node qualifierNode(final String text, final int val) {
		QualifierNode node = new QualifierNode();
		node.setText(text);
		node.setValue(val);
		return node;
	}

	/**
	 * A plain Node, so getValue returns text for TEXT and null for every other type.
	 */
	private static Node createNode(final NodeType type, final String text) {
		Node node = new Node();
		node.setType(type);
		node.setText(text);
		return node;

	}
}
