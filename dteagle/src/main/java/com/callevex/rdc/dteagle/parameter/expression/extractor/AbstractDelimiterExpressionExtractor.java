/*
 * Splits a node's text into child nodes around the expression regions that a subclass locates in
 * getRegions. extract picks one of two splitters by node type. In an expression node, the
 * surrounding text also becomes expression nodes. In an unhandled node, it becomes unhandled
 * nodes. Both walk the regions from left to right and keep only those marked as expression
 * regions.
 */
package com.callevex.rdc.dteagle.parameter.expression.extractor;

import com.callevex.rdc.dteagle.parameter.expression.ExpressionRegion;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;
import com.callevex.rdc.dteagle.util.SwitchConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表达式抽取抽象类
 *
 */
public abstract class AbstractDelimiterExpressionExtractor implements DelimiterExpressionExtractor {
    protected String leftDelimiter;
    protected String rightDelimiter;

    @Override
    public final List<Node> extract(Node node) {
        List<Node> nodes = new ArrayList<>();
        String text = node.getText();
        SwitchConsumer.builder()
                .branch(NodeType.UNHANDLED, () -> parseUnhandled(text, nodes))
                .branch(NodeType.EXPRESSION, () -> parseExpression(text, nodes))
                .determine(node.getType());
        return nodes;
    }

    public void parseExpression(String text, List<Node> nodes) {
        List<ExpressionRegion> regions = getRegions(text);
        // AtomicInteger acts as a mutable cursor that the forEach lambda can update, since a plain
        // local int would have to be effectively final.
        AtomicInteger start = new AtomicInteger(0);
        regions.forEach(region -> {
            if (!region.isExpressionRegion()) {
                return;
            }
            // Unlike parseUnhandled, the text before the region is added even when it is empty,
            // for example when the region starts at the cursor.
            nodes.add(Nodes.expressionNode(text.substring(start.get(), region.getLeft())));
            nodes.add(Nodes.expressionNode(region.getExpPartWithoutDelimiter()));
            // getRight is inclusive, so with left 1 and right 4 in "a${x}b" the prefix is
            // substring(0,1) and the cursor moves to 5.
            start.set(region.getRight() + 1);
        });
        // The trailing text is added only when at least one region produced nodes; if no
        // expression region was found, the list stays empty and the caller gets no nodes.
        if (nodes.size() > 0 && start.get() < text.length()) {
            nodes.add(Nodes.expressionNode(text.substring(start.get())));
        }
    }

    public void parseUnhandled(String text, List<Node> nodes) {
        List<ExpressionRegion> regions = getRegions(text);
        AtomicInteger start = new AtomicInteger(0);
        regions.forEach(region -> {
            if (!region.isExpressionRegion()) {
                return;
            }
            // Empty gaps, such as two adjacent regions or a region at position 0, produce no
            // unhandled node.
            if (start.get() != region.getLeft()) {
                nodes.add(Nodes.unhandledNode(text.substring(start.get(), region.getLeft())));
            }
            nodes.add(Nodes.expressionNode(region.getExpPartWithoutDelimiter()));
            start.set(region.getRight() + 1);
        });
        if (nodes.size() > 0 && start.get() < text.length()) {
            nodes.add(Nodes.unhandledNode(text.substring(start.get())));
        }
    }

    /**
     * 计算regions的范围
     *
     * @param text
     * @return
     */
    public abstract List<ExpressionRegion> getRegions(String text);
}
