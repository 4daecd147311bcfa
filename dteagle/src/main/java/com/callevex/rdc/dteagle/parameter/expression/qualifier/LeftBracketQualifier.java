/*
 * Handles the left bracket with unique value 3. It delegates to makeBracketNode, which expects the
 * list to start with the variable before the bracket, as in arr [ 0 ].
 */
package com.callevex.rdc.dteagle.parameter.expression.qualifier;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.List;

@Qualified
public class LeftBracketQualifier extends AbstractQualifier {
    @Override
    public String name() {
        return "左中括号限定符";
    }

    @Override
    public String qualifier() {
        return "[";
    }

    @Override
    public int uniqueValue() {
        return 3;
    }

    @Override
    public Node qualify(List<Node> nodes) {
        // 中括号作为变量的下标或属性引用, 与前面的变量合并为一个变量节点
        return makeBracketNode(nodes);
    }
}
