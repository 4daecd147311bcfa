/*
 * Kinds of reference a VariableNode records for its secondary variable in secVarRefType.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

public enum RefType {
	REF_POSITION, REF_ATTRIBUTE
}
