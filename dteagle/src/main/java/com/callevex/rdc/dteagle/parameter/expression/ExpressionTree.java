/*
 * Holds the node tree for one text and turns it into a result string. The root starts as one
 * unhandled node covering the whole text, and children are added under it from outside.
 * getExpressionResult first runs qualifier elimination over a snapshot of all nodes. It then walks
 * the tree depth-first to preparse variables and collect the leaves for evaluation, copying the
 * layout and report into variable nodes in both passes.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.expression.exception.DataSetMissingException;
import com.callevex.rdc.dteagle.parameter.expression.exception.VariableMissingException;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;
import com.callevex.rdc.dteagle.parameter.expression.node.VariableNode;
import com.callevex.rdc.dteagle.parameter.expression.qualifier.Qualifiers;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表达式语义树
 *
 */
@ToString
public class ExpressionTree {
    private static final Logger LOG = LoggerFactory.getLogger(ExpressionTree.class);
    @Getter
    @Setter
    private String text;
    @Getter
    @Setter
    private Node root;
    @Getter
    @Setter
    private String layout;
    @Getter
    @Setter
    private String report;
    @Getter
    @Setter
    private PreparseStrategy parseStrategy;

    public ExpressionTree(String text, String layout, String report) {
        // Defaults to INTERRUPT_ON_FAIL, so the first variable that fails preparsing aborts
        // evaluation.
        this(text, layout, report, PreparseStrategy.INTERRUPT_ON_FAIL);
    }

    public ExpressionTree(String text, String layout, String report, PreparseStrategy strategy) {
        this.text = text;
        this.layout = layout;
        this.report = report;
        root = Nodes.unhandledNode(text);
        parseStrategy = strategy;
    }

    /**
     * 获取表达式的运算结果
     * @return String
     */
    public String getExpressionResult () {
        //消去限定符
        eliminateQualifiers();
        LOG.info("消去限定符");
        printTree();
        //在执行最终表达式计算结果前需要对所有变量节点进行预解析，并抛出丢失参数异常
        return collectLeaves();
    }

    /**
     * 最终表达式运算结果的计算，将所有节点的值通过函数链接起来，构成最终结果
     * @return 表达式运算结果
     */
    private String collectLeaves() {
        List<Node> leaves = new ArrayList<>();
        List<String> var_mis_list = new ArrayList<>();
        List<String> ds_mis_list = new ArrayList<>();
        // Depth-first pre-order keeps the leaves in left-to-right tree order, which is the order
        // in which they are evaluated and joined. A variable node is preparsed whether or not it
        // is a leaf.
        Trees.dfs(root, n -> {
            if(n.getType() == NodeType.VARIABLE) {
                VariableNode vn = (VariableNode) n;
                vn.setLayout(layout);
                vn.setReport(report);
                ParseStatus ps = vn.preparse();
                if(ps != ParseStatus.SUCCESS){
                    if(parseStrategy == PreparseStrategy.INTERRUPT_ON_FAIL){
                        // MISSING_PARAM is reported by the variable's text, and every other failed
                        // status is treated as a missing data set and reported by the primary
                        // variable. The exception ends the dfs walk early.
                        throw ps == ParseStatus.MISSING_PARAM ? new VariableMissingException(vn.getText()) : new DataSetMissingException(vn.getPrimaryVariable());
                    }else{
                        if(ps == ParseStatus.MISSING_PARAM)
                            var_mis_list.add(vn.getText());
                        else
                            ds_mis_list.add(vn.getPrimaryVariable());
                    }
                }
            }
            if(n.isLeaf()) {
                leaves.add(n);
            }
        });
        // Under CONTINUE_WHEN_FAIL all failures are gathered first. Missing variables are thrown
        // ahead of missing data sets, so when both occur the data sets go unreported.
        if(var_mis_list.size() > 0)
            throw new VariableMissingException(var_mis_list);
        if(ds_mis_list.size() > 0)
            throw new DataSetMissingException(ds_mis_list);
        LOG.info("值连接");
        return Nodes.combineValue(Nodes.calcExpression(leaves));
    }

    private void eliminateQualifiers() {
        List<Node> allNodes = Trees.getAllNodes(root);
        // The callback gives each variable node this tree's layout and report, and collectLeaves
        // sets them again before preparsing.
        Qualifiers.qualifier(allNodes, n->{
            if(n.getType() == NodeType.VARIABLE) {
                VariableNode vn = (VariableNode) n;
                vn.setLayout(layout);
                vn.setReport(report);
            }
        });
    }

    public void printTree() {
        LOG.info("开始打印树");
        Trees.bfs(root, n-> LOG.info(n.toString()));
        LOG.info("树打印结束");
    }
}
