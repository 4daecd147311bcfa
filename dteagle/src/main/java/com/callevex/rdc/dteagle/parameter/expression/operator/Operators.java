/*
 * Registry of operator implementations, filled once in a static initializer. The initializer scans
 * this package for classes annotated with Operation, creates each one with its no-arg constructor
 * and keys it by its operator() text. Both lookups first check that a known symbol has an
 * implementation, and they throw if it does not.
 */
package com.callevex.rdc.dteagle.parameter.expression.operator;

import cn.hutool.core.util.ClassUtil;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Operators {
    private static final Logger LOG = LoggerFactory.getLogger(Operators.class);

    /**
     * Symbols that must have a registered implementation. Text outside this list passes the check
     * and simply finds no entry.
     */
    private static final List<String> ALL_OPERATOR = Arrays.asList("+", "-", "*", "/", "=", "%");

    /**
     * Written only in the static block. A second class with the same operator text replaces the
     * earlier entry.
     */
    private static final Map<String, Operator> CACHE = new HashMap<>();

    static {

        Set<Class<?>> set =
                ClassUtil.scanPackageByAnnotation(Operators.class.getPackage().getName(), Operation.class);
        set.forEach(
                clazz -> {
                    try {
                        // An exception here escapes the static block, so the class fails to
                        // initialize.
                        Operator opInst = (Operator) clazz.newInstance();
                        CACHE.put(opInst.operator(), opInst);
                    } catch (Exception e) {
                        LOG.error(e.getMessage(), e);
                        throw new RuntimeException(e);
                    }
                });
    }

    /**
     * 节点n的运算符是否为优先级更高的运算符
     */
    public static boolean isHigherPrioryOperator(Node n) {
        // Only * and / rank higher, and the node text must match exactly.
        return "*".equals(n.getText()) || "/".equals(n.getText());
    }

    /**
     * Returns empty for unlisted text that has no implementation, but throws for a listed symbol
     * that lacks one.
     */
    public static Optional<Operator> getOperator(String text) {
        assertOperator(text);
        return Optional.ofNullable(CACHE.get(text));
    }

    /**
     * Runs the same check but returns the raw map entry, which is null for unregistered text.
     */
    public static Operator getOperator(Node node) {
        assertOperator(node.getText());
        return CACHE.get(node.getText());
    }

    private static void assertOperator(String text) {
        if (ALL_OPERATOR.contains(text) && !CACHE.containsKey(text)) {
            LOG.error("缺少操作符 {} 的实现类", text);
            throw new RuntimeException(String.format("缺少操作符 %s 的实现类", text));
        }
    }
}
