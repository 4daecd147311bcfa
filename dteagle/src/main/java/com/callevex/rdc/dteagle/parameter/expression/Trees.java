/*
 * Walks a node tree and passes each node to a consumer, breadth-first or depth-first, using one
 * list as either a queue or a stack. getAllNodes returns the nodes in breadth-first order.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import com.callevex.rdc.dteagle.parameter.expression.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Trees {

    /**
     * 得到所有的树节点
     * @param root
     * @return
     */
    public static List<Node> getAllNodes(Node root) {
        List<Node> allNodes = new ArrayList<>();
        Trees.bfs(root, n -> allNodes.add(n));
        return allNodes;

    }

    /**
     * bfs遍历树节点并对每个节点进行后续处理
     * @param root 根节点
     * @param consumer 节点后续处理
     */
    public static void bfs(Node root, Consumer<Node> consumer) {
        lookThrough(root, consumer, true);
    }

    /**
     * dfs遍历树节点并对每个节点进行后续处理
     * @param root 根节点
     * @param consumer 节点后续处理
     */
    public static void dfs(Node root, Consumer<Node> consumer) {
        lookThrough(root, consumer, false);
    }

    private static void lookThrough(Node root, Consumer<Node> consumer, boolean isBFS) {
        List<Node> pool = new ArrayList<>();
        pool.add(root);
        while(pool.size() > 0) {
            // Taking from the front makes the list a queue when children are appended and a stack
            // when they are prepended.
            Node node = pool.remove(0);
            consumer.accept(node);
            if(null != node.getChildren()) {
                // Prepending the children in their own order keeps depth-first visits in
                // left-to-right pre-order.
                if(isBFS)
                    pool.addAll(node.getChildren());
                else
                    pool.addAll(0, node.getChildren());
            }
        }
    }
}
