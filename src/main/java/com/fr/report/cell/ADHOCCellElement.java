package com.fr.report.cell;

/**
 * A template cell of an ad-hoc report that knows the index of the data column it shows.
 */
public class ADHOCCellElement extends DefaultTemplateCellElement {
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private String cellIndex;

	public ADHOCCellElement(int column, int row, String cellIndex) {
		super(column, row);
		this.cellIndex = cellIndex;
	}

	public String getCellIndex() {
		return cellIndex;
	}
}
