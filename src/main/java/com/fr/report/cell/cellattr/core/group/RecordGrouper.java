package com.fr.report.cell.cellattr.core.group;

import com.fr.base.XMLable;

/**
 * How the records of a data set column make the result cells of a cell bound to it.
 */
public abstract class RecordGrouper implements XMLable {

	/**
	 * A shallow copy: a subclass field that refers to an object is shared with the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
