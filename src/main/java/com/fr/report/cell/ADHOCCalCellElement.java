package com.fr.report.cell;

/**
 * A template cell of an ad-hoc report that knows the name of the data column it works out.
 */
public class ADHOCCalCellElement extends DefaultTemplateCellElement {
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private String colName;

	public ADHOCCalCellElement(int column, int row, String colName) {
		super(column, row);
		this.colName = colName;
	}

	public String getColName() {
		return colName;
	}
}
