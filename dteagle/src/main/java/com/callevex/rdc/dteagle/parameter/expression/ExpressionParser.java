/*
 * Contract for a parser with left and right delimiters that splits one node into child nodes.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

public interface ExpressionParser {

   String leftDelimiter();
   String rightDelimiter();
   /**
    * 解析表达式节点
    * @param node
    * @return
    */
   List<Node> parse(Node node);
}
