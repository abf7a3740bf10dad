package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;

/**
 * A cell of a sheet: where it is, how many columns and rows it spans, its value and how it looks.
 */
public interface CellElement extends XMLable {

	public int getColumn();

	public void setColumn(int column);

	public int getRow();

	public void setRow(int row);

	/**
	 * A span counts the columns the cell covers, its own included; DefaultPageCellElement starts
	 * at 1.
	 */
	public int getColumnSpan();

	public void setColumnSpan(int columnSpan);

	public int getRowSpan();

	public void setRowSpan(int rowSpan);

	/**
	 * This may be a Formula; CellElementValueConverter takes the formula's result in its place.
	 */
	public Object getValue();

	public void setValue(Object value);

	/**
	 * @return the value as it is shown
	 */
	public Object getShowValue();

	/**
	 * @return whether the cell is there to be shown (not deleted or filtered out)
	 */
	public boolean isExist();

	public Style getStyle();

	public void setStyle(Style style);

	public NameJavaScriptGroup getNameHyperlinkGroup();

	public void setNameHyperlinkGroup(NameJavaScriptGroup group);

	public CellGUIAttr getCellGUIAttr();

	public void setCellGUIAttr(CellGUIAttr attr);

	public CellPageAttr getCellPageAttr();

	public void setCellPageAttr(CellPageAttr attr);

	/**
	 * @return a light copy of the cell at another place
	 */
	public CellElement deriveCellElement(int column, int row);

	public CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan);

	/**
	 * Unlike deriveCellElement, this declares CloneNotSupportedException, so callers must handle
	 * it.
	 */
	public CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException;

	/**
	 * Writes the shown value and the attributes a result keeps.
	 */
	public void writeCommonResultAttrXML(XMLPrintWriter writer);
}
