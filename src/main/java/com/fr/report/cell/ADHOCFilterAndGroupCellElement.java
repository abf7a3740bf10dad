package com.fr.report.cell;

/**
 * A template cell of an ad-hoc report that knows the index of the data column it groups and filters.
 */
public class ADHOCFilterAndGroupCellElement extends DefaultTemplateCellElement {
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private String cellIndex;

	public ADHOCFilterAndGroupCellElement(int column, int row, String cellIndex) {
		super(column, row);
		this.cellIndex = cellIndex;
	}

	public String getCellIndex() {
		return cellIndex;
	}
}
