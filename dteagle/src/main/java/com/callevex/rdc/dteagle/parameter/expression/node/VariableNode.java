/*
 * A variable leaf typed VARIABLE from construction that hands itself to VariableParser for both
 * its value and its pre-parse status, so every field set here travels with it. Nothing is cached:
 * each getValue call parses again.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.expression.VariableParser;

public class VariableNode extends Node {

	/**
	 * 主变量
	 */
	private String primaryVariable;

	/**
	 * 引用变量
	 */
	private String secondaryVariable;

	/**
	 * Kind of reference carried by secondaryVariable.
	 */
	private RefType secVarRefType;

	private String layout;
	private String report;

	public VariableNode() {
		this.type = NodeType.VARIABLE;
	}

	@Override
	public Object getValue() {
		// NodeParser leaves primaryVariable equal to the full merged text, such as ab rather than
		// a, before returning its list.
		return VariableParser.parse(this);
	}

	public ParseStatus preparse() {
		return VariableParser.preparse(this);
	}

	public String getPrimaryVariable() {
		return this.primaryVariable;
	}

	public String getSecondaryVariable() {
		return this.secondaryVariable;
	}

	public RefType getSecVarRefType() {
		return this.secVarRefType;
	}

	public String getLayout() {
		return this.layout;
	}

	public String getReport() {
		return this.report;
	}

	public void setPrimaryVariable(final String primaryVariable) {
		this.primaryVariable = primaryVariable;
	}

	public void setSecondaryVariable(final String secondaryVariable) {
		this.secondaryVariable = secondaryVariable;
	}

	public void setSecVarRefType(final RefType secVarRefType) {
		this.secVarRefType = secVarRefType;
	}

	public void setLayout(final String layout) {
		this.layout = layout;
	}

	public void setReport(final String report) {
		this.report = report;
	}

	@Override
	public String toString() {
		return "VariableNode(super=" + super.toString() + ", primaryVariable=" + this.getPrimaryVariable()
				+ ", secondaryVariable=" + this.getSecondaryVariable() + ", secVarRefType=" + this.getSecVarRefType()
				+ ", layout=" + this.getLayout() + ", report=" + this.getReport() + ")";
	}
}
