/*
 * Node for a qualifier such as a comma. The constructor fixes the type to QUALIFIER, and getValue
 * returns the int value boxed, which is 0 until setValue is called.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

/**
 * 限定符节点, value 为限定符的唯一值
 */
public class QualifierNode extends Node {

	private int value;

	public QualifierNode() {
		this.type = NodeType.QUALIFIER;
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	public void setValue(final int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "QualifierNode(super=" + super.toString() + ", value=" + this.value + ")";
	}
}
