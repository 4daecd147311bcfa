/*
 * Empty marker interface; implementing types share only the type.
 */
package com.callevex.rdc.dteagle.parameter.expression;

public interface ExpressionComponent {
}
