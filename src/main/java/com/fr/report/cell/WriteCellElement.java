package com.fr.report.cell;


/**
 * A cell of a result that users fill in: it keeps its original value and whether it was deleted or newly inserted.
 */
public interface WriteCellElement extends CellElement, WidgetAttrElem, DynamicAttrElem, InsertAttrElem {

	public Object getOriValue();

	public void setOriValue(Object value);

	public void resetOriValue();

	public void setPresentValue(Object value);

	public boolean isDel();

	public void setDel(boolean del);

	/**
	 * Deletion with a column has its own flag, kept apart from isDel.
	 */
	public boolean isColDel();

	public void setColDel(boolean del);

	public boolean isNewInsert();

	public void setNewInsert(boolean newInsert);
}
