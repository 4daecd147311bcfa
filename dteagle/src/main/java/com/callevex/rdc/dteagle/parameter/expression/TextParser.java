/*
 * Splits a text into expression nodes by delimiters and evaluates it. parseText builds one
 * extractor per delimiter, from the caller's list or from the instance defaults. It seeds an
 * ExpressionTree with the whole text and expands it breadth-first: each node takes its children
 * from the first extractor that matches, and unmatched expression nodes are broken up by the
 * NodeParser. The finished tree is logged and its result is returned.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.expression.delimiter.Delimiter;
import com.callevex.rdc.dteagle.parameter.expression.extractor.DelimiterExpressionExtractor;
import com.callevex.rdc.dteagle.parameter.expression.extractor.FullDelimiterExpressionExtractor;
import com.callevex.rdc.dteagle.parameter.expression.extractor.HalfDelimiterExpressionExtractor;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeParser;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T-SQL解释器
 */
public class TextParser {

    private static final Logger LOG = LoggerFactory.getLogger(TextParser.class);

    private static final String DEFAULT_FULL_DELIMITER = "${ }";//默认全设定界符
    private static final String DEFAULT_HALF_DELIMITER = ":";//默认半设定界符
    private String fullDelimiter;//全设定界符
    private String halfDelimiter;//半设定界符
    private NodeParser nodeParser = new NodeParser();

    public String parseText(String text, String layout, String report, PreparseStrategy strategy, Delimiter... delimiters) {
        if(StrUtil.isEmpty(text))
            throw new IllegalArgumentException("解析文本不能为空");
        // The extractors belong to this call, so parses at the same moment don't share them.
        List<DelimiterExpressionExtractor> extractors = new ArrayList<>();
        // Caller delimiters replace the defaults entirely. Each one with a blank right side
        // becomes a half delimiter and the rest become full ones, and their order sets the
        // matching priority.
        if(null != delimiters && delimiters.length > 0) {
            for(Delimiter d : delimiters) {
                String left = d.leftDelimiter();
                if(StrUtil.isEmpty(left)) {
                    throw new IllegalArgumentException("左定界符不能为空");
                }
                String right = d.rightDelimiter();
                if(StrUtil.isEmpty(right)) { //只指定第一个界符认为是半界符
                    extractors.add(new HalfDelimiterExpressionExtractor(left.trim()));
                } else { //指定两个界符认为是全界符
                    extractors.add(new FullDelimiterExpressionExtractor(left.trim(), right.trim()));
                }
            }
        } else {
            // Full extractors go in before half ones, and the first extractor that matches wins,
            // so "${ }" is tried before ":".
            initFullExtractors(extractors);
            initHalfExtractors(extractors);
        }
        LOG.info(text);

        ExpressionTree tree = new ExpressionTree(text, layout, report, strategy);
        Node root = tree.getRoot();
        Queue<Node> nodePool = new LinkedList<>();
        nodePool.add(root);//队列模拟递归
        while(nodePool.size() > 0) {
            Node node = nodePool.poll();
            LOG.info("解析节点：" + node);
            boolean match = false;
            // Children are queued too, so nested expressions inside extracted nodes are split in
            // later rounds until no extractor matches.
            for(DelimiterExpressionExtractor fde : extractors) {
                List<Node> nodes = fde.extract(node);
                if(CollectionUtil.isNotEmpty(nodes)) {
                    node.addChildren(nodes);
                    nodePool.addAll(nodes);
                    match = true;
                    break;
                }
            }
            if (!match) {
                // Only UNHANDLED and EXPRESSION nodes change here; nodes of any other type stay as
                // they were extracted.
                if (node.getType() == NodeType.UNHANDLED) {
                    node.setType(NodeType.TEXT);//末端节点统一为文本节点
                } else if (node.getType() == NodeType.EXPRESSION) {
                    // An expression that no delimiter splits further goes to the NodeParser, and
                    // its children join the queue for another round.
                    List<Node> nodes = nodeParser.parse(node);
                    if (CollectionUtil.isNotEmpty(nodes)) {
                        node.addChildren(nodes);
                        nodePool.addAll(nodes);
                    }
                }
            }
        }
        tree.printTree();
        return tree.getExpressionResult();
    }

    /**
     * 初始化半界符解析流程
     */
    private void initHalfExtractors(List<DelimiterExpressionExtractor> extractors) {
        // The default is stored in the instance field on first use, so later calls reuse it.
        // Entries are comma-separated, and each one becomes a half extractor.
        if(null == halfDelimiter)
            halfDelimiter = DEFAULT_HALF_DELIMITER;
        String[] delimiters = halfDelimiter.split(",");
        for(String delimiter : delimiters) {
            extractors.add(new HalfDelimiterExpressionExtractor(delimiter.trim()));
        }
    }

    /**
     * 初始化全界符解析流程
     */
    private void initFullExtractors(List<DelimiterExpressionExtractor> extractors) {
        if(null == fullDelimiter)
            fullDelimiter = DEFAULT_FULL_DELIMITER;
        String[] delimiters = fullDelimiter.split(",");
        for(String delimiter : delimiters) {
            // Each entry needs its left and right delimiters separated by a space: the default "${
            // }" yields "${" and "}", and an entry with no space has no parts[1].
            String[] parts = delimiter.split(" ");
            extractors.add(new FullDelimiterExpressionExtractor(parts[0].trim(), parts[1].trim()));
        }
    }
}
