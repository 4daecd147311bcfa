/*
 * Groups qualifier tokens such as brackets, quotes, commas and dots in a node list by handing
 * nearby sibling nodes to the registered Qualifier for each token's text. A static block fills the
 * text-keyed registry from each @Qualified class in this package. qualifier() then walks the nodes
 * once, and each implementation's uniqueValue decides whether its node is skipped, gets a
 * three-node window or is paired.
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import cn.hutool.core.util.ClassUtil;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Qualifiers {
    private static final Logger LOG = LoggerFactory.getLogger(Qualifiers.class);

    /**
     * Texts that must have a registered implementation; assertQualifier fails fast when one is
     * missing from CACHE.
     */
    private static final List<String> ALL_QUALIFIER = Arrays.asList(",", ".", "(", ")", "[", "]", "'", "\"");
    /**
     * Filled only in the static block; two classes with the same qualifier text leave only the one
     * stored last.
     */
    private static final Map<String,Qualifier> CACHE = new HashMap<>();

    static {
        final Set<Class<?>> set = ClassUtil.scanPackageByAnnotation(Qualifiers.class.getPackage().getName(), Qualified.class);
        set.forEach(clazz -> {
            try {
                final Qualifier opInst = (Qualifier) clazz.newInstance();
                CACHE.put(opInst.qualifier(), opInst);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        });
    }

    public static void qualifier(List<Node> nodes, Consumer<Node>... consumers) {
        AtomicInteger start = new AtomicInteger(-1);
        int qualifierVal = -1;
        for (Node node : nodes) {

            // Consumers see every node, qualifier or not, before any grouping happens for it.
            if (null != consumers) {
                for (Consumer<Node> c : consumers) {
                    c.accept(node);
                }
            }

            if (node.getType() == NodeType.QUALIFIER) {
                final int index = node.getOrdinal();

                Qualifier q;
                if ((q = getQualifier(node)).uniqueValue() < 0) {
                    continue;
                }

                // Zero selects the node and its immediate siblings: at ordinal 4, the nodes with
                // ordinals 3, 4 and 5 are passed.
                if (q.uniqueValue() == 0) {
                    final List<Node> children = node.getParent().getChildren();
                    final List<Node> encloseNodes = children.stream()
                            .filter(n -> n.getOrdinal() >= (index - 1) && n.getOrdinal() <= (index + 1))
                            .collect(Collectors.toList());
                    q.qualify(encloseNodes);
                    continue;
                }

                final int curVal = (Integer) node.getValue();


                // The first positive-valued qualifier opens a span and remembers its ordinal and
                // node value; later nodes with a different value neither close nor reopen it.
                if (start.get() == -1) {
                    start.set(index);
                    qualifierVal = curVal;
                    continue;
                }

                if (qualifierVal == curVal) {

                    final List<Node> children = node.getParent().getChildren();

                    // The span starts one ordinal before the opener: an opener at 3 and a closer
                    // at 6 pass ordinals 2 through 6, and an opener at 0 starts at 0.
                    int begin = start.get() > 0 ? (start.get() - 1) : 0;

                    final List<Node> encloseNodes = children.stream()
                            .filter(n -> n.getOrdinal() >= begin && n.getOrdinal() <= index)
                            .collect(Collectors.toList());
                    
                    q.qualify(encloseNodes);

                    start.set(-1);
                    qualifierVal = -1;
                }

            }
        }

        // An opener with no matching closer makes the whole expression unparseable.
        if (start.get() != -1) {
            throw new RuntimeException("表达式无法解析");
        }
    }

    public static Optional<Qualifier> getQualifier(String text) {
        assertQualifier(text);
        return Optional.ofNullable(CACHE.get(text));
    }

    /**
     * Unlike the String overload, this returns null rather than an Optional when the text has no
     * implementation.
     */
    public static Qualifier getQualifier(Node node) {
        assertQualifier(node.getText());
        return CACHE.get(node.getText());
    }

    private static void assertQualifier(String text) {
        if (ALL_QUALIFIER.contains(text) && !CACHE.containsKey(text)) {
            LOG.error("缺少限定符 {} 的实现类", text);
            throw new RuntimeException(String.format("缺少限定符 %s 的实现类", text));
        }
    }

}
