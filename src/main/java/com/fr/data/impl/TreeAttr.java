package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a tree widget works: whether several nodes may be picked, and whether the children of a node
 * are asked for when it opens (ajax) rather than with the whole tree.
 */
public class TreeAttr implements XMLable {
	private boolean multipleSelection;
	private boolean ajax;

	public TreeAttr() {
		// A tree has single selection by default, and ajax starts false.
		this(false);
	}

	public TreeAttr(boolean multipleSelection) {
		this.multipleSelection = multipleSelection;
	}

	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	public void setMultipleSelection(boolean multipleSelection) {
		this.multipleSelection = multipleSelection;
	}

	public boolean isAjax() {
		return ajax;
	}

	public void setAjax(boolean ajax) {
		this.ajax = ajax;
	}

	public void readXML(XMLableReader reader) {
		// A missing attribute reads as false, as the fields start.
		multipleSelection = reader.getAttrAsBoolean("multiple", false);
		ajax = reader.getAttrAsBoolean("ajax", false);
	}

	public void writeXML(XMLPrintWriter writer) {
		// Both flags are written in an element of their own, TreeAttr.
		writer.startTAG("TreeAttr").attr("multiple", multipleSelection).attr("ajax", ajax).end();
	}

	public boolean equals(Object o) {
		return o instanceof TreeAttr && ((TreeAttr) o).multipleSelection == multipleSelection && ((TreeAttr) o).ajax == ajax;
	}

	public int hashCode() {
		// The four pairs of flags hash to 0 through 3, each to its own value.
		return (multipleSelection ? 2 : 0) + (ajax ? 1 : 0);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
