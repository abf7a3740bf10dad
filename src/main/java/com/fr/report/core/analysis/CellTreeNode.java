/*
 * Tree node over template cells. Each node holds one TemplateCellElement, a lazily created child
 * list and a parent link, which addChild and replaceChild keep in step. Subclasses decide in
 * linkCells how two expanded cells are joined.
 */
package com.fr.report.core.analysis;

import com.fr.report.cell.TemplateCellElement;

import java.util.ArrayList;
import java.util.List;

public abstract class CellTreeNode {

    private TemplateCellElement element;
    private List children;
    private CellTreeNode parent;

    public CellTreeNode(TemplateCellElement element) {
        this.element = element;
    }

    public abstract void linkCells(ReportExpander.ExpandCell ce1, ReportExpander.ExpandCell ce2);

    public void addChild(CellTreeNode node) {
        if (children == null) {
            children = new ArrayList();
        }

        children.add(node);
        node.setParent(this);
    }

    public int getChildCount() {
        // children stays null until the first addChild, so the count is 0 and getChild and
        // getChildren return null instead of failing.
        return children == null ? 0 : children.size();
    }

    public CellTreeNode getChild(int index) {
        return children == null ? null : (CellTreeNode) children.get(index);
    }

    public void setParent(CellTreeNode parent) {
        this.parent = parent;
    }

    public CellTreeNode getParent() {
        return parent;
    }

    public CellTreeNode[] getChildren() {
        return children == null ? null : (CellTreeNode[]) children.toArray(new CellTreeNode[children.size()]);
    }

    /**
     * A null argument clears the list. A non-null array is appended to the existing children
     * rather than replacing them, and each entry gets this node as its parent.
     */
    public void setChildren(CellTreeNode[] cells) {
        if (cells == null) {
            children = null;
            return;
        } else {
            for (CellTreeNode cell : cells) {
                addChild(cell);
            }
        }
    }

    /**
     * current must be a child: a missing node gives indexOf -1, and set then throws. The replaced
     * node keeps its old parent link.
     */
    public void replaceChild(CellTreeNode current, CellTreeNode newNode) {
        children.set(children.indexOf(current), newNode);
        newNode.setParent(this);
    }

    public TemplateCellElement getElement() {
        return element;
    }

}
