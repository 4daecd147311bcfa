/*
 * An expression-tree node holding type, text, children, parent link, depth and sibling position.
 * Renumbering through addChildren or resetChildrenInfo sets each child's depth to the parent's
 * plus one, its parent to this node and its ordinal to its list index; sibling lookups and
 * replaceChildren read those ordinals.
 */
package com.callevex.rdc.dteagle.parameter.expression.node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表达式树节点
 */
public class Node {
	protected int depth;
	protected NodeType type;
	protected String text;
	protected List<Node> children;
	protected Node parent;
	protected int ordinal;

	/**
	 * Only a TEXT node yields its text here; every other type yields null unless a subclass
	 * overrides this.
	 */
	public Object getValue() {
		if (this.type == NodeType.TEXT) {
			return this.text;
		}
		return null;

	}

	/**
	 * 获取左兄弟节点
	 */
	public Node getLeftSibling() {
		// Index is ordinal minus one, so a first child or a node without a parent throws.
		return this.parent.getChildren().get(this.ordinal - 1);
	}

	/**
	 * 获取右兄弟节点
	 */
	public Node getRightSibling() {
		return this.parent.getChildren().get(this.ordinal + 1);
	}

	/**
	 * Leaf status means a null list: once created, even an empty list makes the node a non-leaf.
	 */
	public boolean isLeaf() {
		return null == this.children;
	}

	public void addChildren(final List<Node> children) {
		this.ensureNotNull();
		this.children.addAll(children);
		// Renumbers every child, older ones too, so all ordinals equal their indexes again.
		this.setChildrenInfo();
	}

	public void resetChildrenInfo() {
		if (null == this.children) {
			return;
		}
		this.setChildrenInfo();
	}

	/**
	 * Removes children whose ordinal lies in from..to inclusive and inserts node at index from,
	 * without renumbering: ordinals 0..4 with from 1 and to 3 leave 0 and 4, and node goes between
	 * them, so resetChildrenInfo is needed before ordinals match indexes again. The children list
	 * must already exist.
	 */
	public List<Node> replaceChildren(final int from, final int to, final Node node) {
		Iterator<Node> it = this.children.iterator();
		List<Node> returned = new ArrayList<>();
		while (it.hasNext()) {
			Node n = it.next();
			if (n.getOrdinal() >= from && n.getOrdinal() <= to) {
				returned.add(n);
				it.remove();
			}
		}
		if (null != node) {
			this.children.add(from, node);
		}
		return returned;
	}

	private void setChildrenInfo() {

		for (int i = 0; i < this.children.size(); i++) {
			Node child = this.children.get(i);
			child.setDepth(this.depth + 1);
			child.setParent(this);
			child.setOrdinal(i);
		}
	}

	private void ensureNotNull() {
		if (null == this.children) {
			this.children = new ArrayList<>();
		}
	}

	public int getDepth() {
		return this.depth;
	}

	public NodeType getType() {
		return this.type;
	}

	public String getText() {
		return this.text;
	}

	public List<Node> getChildren() {
		return this.children;
	}

	public Node getParent() {
		return this.parent;
	}

	public int getOrdinal() {
		return this.ordinal;
	}

	public void setDepth(final int depth) {
		this.depth = depth;
	}

	public void setType(final NodeType type) {
		this.type = type;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setChildren(final List<Node> children) {
		this.children = children;
	}

	public void setParent(final Node parent) {
		this.parent = parent;
	}

	public void setOrdinal(final int ordinal) {
		this.ordinal = ordinal;
	}

	@Override
	public String toString() {
		return "Node(depth=" + this.getDepth() + ", type=" + this.getType() + ", text=" + this.getText() + ", ordinal="
				+ this.getOrdinal() + ")";
	}
}
