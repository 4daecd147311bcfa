package com.callevex.rdc.dteagle.parameter.expression.node;

/**
 * OPERAND and QUALIFIER also serve NodeParser's per-character classification.
 */
public enum NodeType {
	// 未知节点
	UNHANDLED,
	// 文本节点
	TEXT,
	// 数字节点
	NUMBER,
	// 表达式
	EXPRESSION,
	// 复合节点
	COMPOUND,
	// 变量节点
	VARIABLE,
	// 变量定义复合节点
	VARIABLE_COMPOUND,
	// 操作符节点
	OPERATOR,

	// 限定符节点
	QUALIFIER,

	// 操作数节点
	OPERAND,
	// 函数节点
	FUNCTION
}
