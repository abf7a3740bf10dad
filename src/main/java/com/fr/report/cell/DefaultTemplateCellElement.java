/*
 * Concrete template cell that adds a grid position and span to the expandable cell and maps its
 * attribute keys to TemplateCellElementAttribute constants. Its save-compatibility hook turns
 * Parameter values into same-named widgets. Every constructor chains into the five-argument one,
 * so a bare instance sits at column 0, row 0 with a 1 by 1 span and a null value.
 */
package com.fr.report.cell;

import com.fr.base.ColumnRow;
import com.fr.base.Parameter;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.TemplateCellElementAttribute;
import com.fr.xml.SynchronizedNameWidget;

/**
 * This class defines default cell.
 */

public class DefaultTemplateCellElement extends AbstractExpandCellElement implements TemplateCellElement{
		
 	protected int column = 0;
	
 	protected int row = 0;

 	protected int columnSpan = 1;
	
 	protected int rowSpan = 1;
	 
	/**
	 * Default Constructor
	 */
	public DefaultTemplateCellElement() {
		this(0,0);
	}

	/**
	 * Constructor
	 * @param column
	 * @param row
	 */
	public DefaultTemplateCellElement(int column, int row) {
		this(column,row,null);
	}

	/**
	 * Constructor
	 * @param column
	 * @param row
	 * @param value
	 */
	public DefaultTemplateCellElement(int column, int row, Object value) {
		this(column,row,1,1,value);
	}

	/**
	 * Constructor
	 * @param column
	 * @param row
	 * @param columnSpan
	 * @param rowSpan
	 * @param value
	 */
	public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
		// Position and spans are stored without range checks; the value goes through setValue
		// rather than straight into a field.
		this.column = column;
		this.row = row;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
		setValue(value);
	}

	public int getColumn() {
		return this.column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getColumnSpan() {
		return this.columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public int getRow() {
		return this.row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * RowSpan
	 */
	public int getRowSpan() {
		return this.rowSpan;
	}

	/**
	 * RowSpan
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
     * to string
     */
	public String toString() {
		// The text is the ColumnRow form of the position only, so spans and value are not part of
		// it.
		return ColumnRow.valueOf(column, row).toString();
	}
	
	protected CellElementAttribute getHighLightGroupAttr(){
		return TemplateCellElementAttribute.HIGHLIGHTGROUP;
	}
	
	protected CellElementAttribute getPresentAttr(){
		return TemplateCellElementAttribute.PRESENT;
	}
	
	protected CellElementAttribute getWidgetAttr(){
		return TemplateCellElementAttribute.WIDGET;
	}
	
	protected CellElementAttribute getCellGUIAttrAttr(){
		return TemplateCellElementAttribute.CELLGUIATTR;
	}
	
	protected CellElementAttribute getNameHyperLinkGroupAttr(){
		return TemplateCellElementAttribute.NAMEHYPERLINKGROUP;
	}
	
	protected CellElementAttribute getPageAttr(){
		return TemplateCellElementAttribute.PAGE;
	}
	
	protected CellElementAttribute getCellInsertPolicyAttrAttr(){
		return TemplateCellElementAttribute.CELLINSERTPOLICYATTR;
	}

	protected Object dealWithSaveValue4Compatible(Object value) {
		// 参数值换成同名的控件
		if(value instanceof Parameter){
			Parameter p = (Parameter)value;
			// The lookup uses only the parameter's name, and whatever SynchronizedNameWidget.get
			// returns replaces the value; values that are not Parameters pass through unchanged.
			value = SynchronizedNameWidget.get(p.getName());
		}
		return value;
	}
	
    public boolean equals(Object obj){
        // Two cells are equal only if the parent comparison holds and the position and both spans
        // match; for example, otherwise identical cells at column 2 and column 3 differ.
        return super.equals(obj)
            && obj instanceof DefaultTemplateCellElement
            && column == ((DefaultTemplateCellElement)obj).column
            && columnSpan == ((DefaultTemplateCellElement)obj).columnSpan
            && row == ((DefaultTemplateCellElement)obj).row
            && rowSpan == ((DefaultTemplateCellElement)obj).rowSpan;
    }

}
