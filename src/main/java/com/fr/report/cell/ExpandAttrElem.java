package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * A cell that says how it expands with its data.
 */
public interface ExpandAttrElem {

	/**
	 * Template cells take this; write cells do not.
	 */
	public CellExpandAttr getCellExpandAttr();

	public void setCellExpandAttr(CellExpandAttr attr);
}
