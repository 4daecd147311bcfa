/*
 * A numeric leaf typed NUMBER from construction whose value is parsed from its text on every
 * getValue call.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

public class NumberNode extends Node {
	private String integerPart;
	private String fractionPart;

	public NumberNode() {
		this.type = NodeType.NUMBER;
	}

	@Override
	public Object getValue() {
		// The choice rests on fractionPart, not on the text, so a merged text such as 12 still
		// parses as a Long; text that is not a valid long throws NumberFormatException.
		if (null == this.fractionPart) {
			return Long.parseLong(this.text);
		} else {
			return Double.parseDouble(this.text);
		}
	}

	public String getIntegerPart() {
		return this.integerPart;
	}

	public String getFractionPart() {
		return this.fractionPart;
	}

	public void setIntegerPart(final String integerPart) {
		this.integerPart = integerPart;
	}

	public void setFractionPart(final String fractionPart) {
		this.fractionPart = fractionPart;
	}

	@Override
	public String toString() {
		return "NumberNode(super=" + super.toString() + ", integerPart=" + this.getIntegerPart() + ", fractionPart="
				+ this.getFractionPart() + ")";
	}
}
