/*
 * Holds a function name and its parameter nodes as one expression-tree node, and adds both to the
 * inherited string form.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

import java.util.List;

public class FunctionNode extends Node {

	private String functionName;
	private List<Node> params;

	/**
	 * Always null, even when the inherited type is TEXT, because the base class text lookup is
	 * bypassed.
	 */
	@Override
	public Object getValue() {
		return null;
	}

	public String getFunctionName() {
		return functionName;
	}

	public List<Node> getParams() {
		return params;
	}

	public void setFunctionName(final String functionName) {
		this.functionName = functionName;
	}

	public void setParams(final List<Node> params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "FunctionNode(super=" + super.toString() + ", functionName=" + this.getFunctionName() + ", params="
				+ this.getParams() + ")";
	}
}
