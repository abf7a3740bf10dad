package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellInsertPolicyAttr;

/**
 * A cell that says what a new row inserted below it takes from it.
 */
public interface InsertAttrElem {

	/**
	 * Both template cells and write cells carry this policy.
	 */
	public CellInsertPolicyAttr getCellInsertPolicyAttr();

	public void setCellInsertPolicyAttr(CellInsertPolicyAttr attr);
}
