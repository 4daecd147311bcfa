/*
 * Contract for an expression operator: a display name plus the symbol text that Operators uses as
 * its lookup key.
 */
package com.callevex.rdc.dteagle.parameter.expression.operator;

import com.callevex.rdc.dteagle.parameter.expression.Symbol;

/**
 * 运算符是标识表达式的符号; 表达式常用的运算符有 + - * / 等符号.
 *
 * 运算符的优先级会影响计算结果.
 */
public interface Operator extends Symbol {
    String name();

    /**
     * 返回该运算符的内容
     */
    String operator();
}
