package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.Dictionary;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree widget as the page takes it: {id, text, value, isParent}; its id is the path of
 * places from the top ("2-5": the fifth node under the second).
 */
public class JQNode {
	private final String id;
	private final String text;
	private final String value;
	private final boolean isParent;

	public JQNode(String id, String text, String value, boolean isParent) {
		this.id = id;
		this.text = text;
		this.value = value;
		this.isParent = isParent;
	}

	JSONObject toJSONObject() {
		// Always carries these four keys; QNode adds its own.
		return new JSONObject().put("id", id).put("text", text).put("value", value).put("isParent", isParent);
	}

	public static JSONArray toJSONArray(List nodes) {
		JSONArray array = new JSONArray();
		// The list may hold only JQNode objects; any other element throws ClassCastException.
		for (int i = 0; i < nodes.size(); i++) {
			array.put(((JQNode) nodes.get(i)).toJSONObject());
		}
		return array;
	}

	/**
	 * A node of a whole tree, which knows its parent's id, whether it shows opened and how it is
	 * checked.
	 */
	public static class QNode extends JQNode {
		private final String parentID;
		private final boolean multiple;
		private final int checkState;
		/**
		 * The only field that can change after construction.
		 */
		private boolean expand;

		public QNode(String id, String parentID, String text, String value, boolean multiple, int checkState, boolean expand, boolean isParent) {
			super(id, text, value, isParent);
			this.parentID = parentID;
			this.multiple = multiple;
			this.checkState = checkState;
			this.expand = expand;
		}

		public String getParentID() {
			return parentID;
		}

		public boolean isExpand() {
			return expand;
		}

		public void setExpand(boolean expand) {
			this.expand = expand;
		}

		JSONObject toJSONObject() {
			return super.toJSONObject().put("expand", expand).put("multiple", multiple).put("checkState", checkState);
		}

		/**
		 * @return the nodes as trees: each node with the nodes whose parent it is under
		 * ChildNodes, those whose parent is none of the nodes at the top, in the order given
		 */
		public static JSONArray createTreeNode(List nodes) {
			// Keyed by id in list order; with two nodes of one id, the later's object stands for
			// both.
			Map byID = new LinkedHashMap();
			for (int i = 0; i < nodes.size(); i++) {
				QNode node = (QNode) nodes.get(i);
				byID.put(node.getID(), node.toJSONObject());
			}
			JSONArray top = new JSONArray();
			for (int i = 0; i < nodes.size(); i++) {
				QNode node = (QNode) nodes.get(i);
				// A null parent id, or one that no node has, puts the node at the top. A child
				// listed before its parent still lands under it, since all objects exist before
				// linking.
				JSONObject parent = node.parentID == null ? null : (JSONObject) byID.get(node.parentID);
				if (parent == null) {
					top.put(byID.get(node.getID()));
				} else {
					// ChildNodes is made only for a node that has children, so leaves carry no
					// such key.
					if (!parent.has("ChildNodes")) {
						parent.put("ChildNodes", new JSONArray());
					}
					parent.getJSONArray("ChildNodes").put(byID.get(node.getID()));
				}
			}
			return top;
		}
	}

	String getID() {
		return id;
	}

	/**
	 * An entry of a dictionary under a parent node, to find an entry again under the same parent.
	 */
	public static class Node {
		private final String parentID;
		private final Dictionary.MV mv;

		public Node(String parentID, Dictionary.MV mv) {
			this.parentID = parentID;
			this.mv = mv;
		}

		public boolean equals(Object o) {
			return o instanceof Node && ComparatorUtils.equals(((Node) o).parentID, parentID) && ComparatorUtils.equals(((Node) o).mv, mv);
		}

		public int hashCode() {
			// Hashes the two fields equals compares, a null as 0: parentID "2" with a null mv
			// gives 50 * 31 = 1550.
			return (parentID == null ? 0 : parentID.hashCode()) * 31 + (mv == null ? 0 : mv.hashCode());
		}
	}
}
