/*
 * Turns a node's text into a flat list of operator, qualifier, number and variable nodes, read one
 * character at a time. Each character is classified against the operator and qualifier tables, and
 * lastType records what the previous one pushed, so runs of operator characters merge into one
 * operator and runs of operand characters into one number or variable; qualifiers never merge. The
 * list keeps source order and is not nested.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

import com.callevex.rdc.dteagle.parameter.expression.operator.Operator;
import com.callevex.rdc.dteagle.parameter.expression.operator.Operators;
import com.callevex.rdc.dteagle.parameter.expression.qualifier.Qualifier;
import com.callevex.rdc.dteagle.parameter.expression.qualifier.Qualifiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Stack;

public class NodeParser {

	public List<Node> parse(final Node node) {
		String srcText = node.getText();

		String text = this.formatText(srcText);
		// Splitting on the empty pattern gives one-character strings, so multi-character operators
		// only arise by merging in operator.
		String[] arr = text.split("");
		Stack<Node> stack = new Stack<>();
		StackType lastType = null;
		// Each pairing qualifier (uniqueValue above zero) XORs its uniqueValue in; the total ends at
		// zero only when every value occurs an even number of times. Order is not checked.
		int qualifierValue = 0x00;

		for (String s : arr) {
			NodeTypeResult type = this.getType(s);
			switch (type.getType()) {
			case OPERATOR:
				this.operator(stack, lastType, s);
				lastType = StackType.OPERATOR_STACK_IN;
				break;
			case QUALIFIER:
				this.qualifier(stack, s);
				Qualifier q = (Qualifier) type.getResult();
				if (q.uniqueValue() > 0) {
					qualifierValue = qualifierValue ^ q.uniqueValue();
				}
				lastType = StackType.QUALIFIER_STACK_IN;
				break;
			default:
				this.operand(stack, lastType, s);
				lastType = StackType.OPERAND_STACK_IN;
				break;
			}
		}

		if (qualifierValue != 0x00) {
			throw new RuntimeException("限定符不匹配!");
		}

		// Variable nodes are created from their first character and grow afterwards, so their
		// primary variable is reset to the full text, e.g. ab instead of a.
		stack.stream().filter(n -> n.getType() == NodeType.VARIABLE).forEach(n -> {
			((VariableNode) n).setPrimaryVariable(n.getText());
		});
		return new ArrayList<>(stack);
	}

	private void qualifier(final Stack<Node> stack, final String curChar) {
		Optional<Qualifier> op = Qualifiers.getQualifier(curChar);
		op.ifPresent(q -> {
			stack.push(Nodes.qualifierNode(curChar, q.uniqueValue()));
		});
	}

	/**
	 * After another operator the character extends the operator on top, and the merged text must
	 * itself be a known operator or this throws; otherwise a new operator node starts. An operator
	 * as the first character throws because lastType is still null.
	 */
	private void operator(final Stack<Node> stack, final StackType lastType, final String curChar) {
		if (null == lastType) {
			throw new RuntimeException("无法识别的表达式");
		}
		if (lastType == StackType.OPERATOR_STACK_IN) {
			Node lastOpr = stack.pop();
			String newOpr = lastOpr.getText().concat(curChar);
			if (!Operators.getOperator(newOpr).isPresent()) {
				throw new RuntimeException(String.format("无法识别的操作符:%s", newOpr));
			}
			lastOpr.setText(newOpr);
			stack.push(lastOpr);
		} else {
			stack.push(Nodes.operatorNode(curChar));
		}
	}

	/**
	 * After an operand character, a number stays a number only while digits follow, and any other
	 * character replaces it with a variable node: '1','2','a' gives number 12, then variable 12a.
	 * A variable keeps growing whatever follows.
	 */
	private void operand(final Stack<Node> stack, final StackType lastType, final String curChar) {
		if (StackType.OPERAND_STACK_IN == lastType) {
			Node lastOpd = stack.pop();
			// 将 curChar 追加到上一个操作数
			String newOpd = lastOpd.getText().concat(curChar);
			lastOpd.setText(newOpd);
			// Only text grows here, so a merged number keeps its first digit as integerPart while
			// getValue reads the full text.
			if (lastOpd.getType() == NodeType.NUMBER && Character.isDigit(curChar.charAt(0))) {
				lastOpd.setType(NodeType.NUMBER);
			} else {
				// a number followed by another character becomes a variable node, as the cast in parse needs
				lastOpd = lastOpd instanceof VariableNode ? lastOpd : Nodes.variableNode(newOpd);
				lastOpd.setType(NodeType.VARIABLE);
			}
			stack.push(lastOpd);

		} else if (Character.isDigit(curChar.charAt(0))) {
			stack.push(Nodes.numberNode(curChar, null));
		} else {
			stack.push(Nodes.variableNode(curChar));
		}
	}

	/**
	 * Operators are tried before qualifiers, so a character in both tables counts as an operator.
	 */
	private NodeTypeResult getType(final String s) {
		Optional<Operator> opOperator = Operators.getOperator(s);
		if (opOperator.isPresent()) {
			return new NodeTypeResult(NodeType.OPERATOR, opOperator.get());
		}
		Optional<Qualifier> opQualifier = Qualifiers.getQualifier(s);
		return opQualifier.map(qualifier -> new NodeTypeResult(NodeType.QUALIFIER, qualifier))
				.orElseGet(() -> new NodeTypeResult(NodeType.OPERAND, null));
	}

	private String formatText(final String text) {
		return text.trim().replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
	}

	enum StackType {
		OPERAND_STACK_IN, OPERATOR_STACK_IN, QUALIFIER_STACK_IN
	}

	class NodeTypeResult {
		NodeType type;
		Object result;

		NodeTypeResult(final NodeType type, final Object result) {
			super();
			this.type = type;
			this.result = result;
		}

		public NodeType getType() {
			return this.type;
		}

		public Object getResult() {
			return this.result;
		}

		public void setType(final NodeType type) {
			this.type = type;
		}

		public void setResult(final Object result) {
			this.result = result;
		}

	}
}
