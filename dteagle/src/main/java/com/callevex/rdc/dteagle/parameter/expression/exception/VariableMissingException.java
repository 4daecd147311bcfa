/*
 * Unchecked exception naming one or more missing variables; the message joins the names after a
 * fixed prefix, and the final list keeps them for callers.
 */
package com.callevex.rdc.dteagle.parameter.expression.exception;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 变量缺失异常
 *
 */
public class VariableMissingException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Final and without a setter, so the only way to change the names is through the list returned
	 * by getVariables.
	 */
	private final List<String> variables = new ArrayList<>();
	
	/**
	 * 单个变量缺失
	 *
	 * @param variable
	 */
	public VariableMissingException(String variable) {
		super("缺失参数:" + variable);
		variables.add(variable);
	}

	/**
	 * 多个变量缺失
	 *
	 * @param variables
	 */
	public VariableMissingException(List<String> variables) {
		// For ["x", "y"] the message ends in "x,y".
		super("缺失参数:" + variables.stream().collect(Collectors.joining(",")));
		this.variables.addAll(variables);
	}

	public List<String> getVariables() {
		return variables;
	}
	
}
