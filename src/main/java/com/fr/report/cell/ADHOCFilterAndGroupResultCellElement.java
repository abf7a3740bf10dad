package com.fr.report.cell;

/**
 * A template cell of an ad-hoc report that knows the index of the data column whose groups it shows.
 */
public class ADHOCFilterAndGroupResultCellElement extends DefaultTemplateCellElement {
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private String cellIndex;

	public ADHOCFilterAndGroupResultCellElement(int column, int row, String cellIndex) {
		super(column, row);
		this.cellIndex = cellIndex;
	}

	public String getCellIndex() {
		return cellIndex;
	}
}
