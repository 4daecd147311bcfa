/*
 * Contract for the pair of strings that open and close an expression.
 */
package com.callevex.rdc.dteagle.parameter.expression.delimiter;

public interface Delimiter {

	public String leftDelimiter();
	
	public String rightDelimiter();
}
