package com.fr.web.core;

import com.fr.report.cellcase.CellElementCaseGetter;

/**
 * The cells a page writes as one table, with the sizes of their rows and columns in pixels.
 */
public interface WebReportCase extends CellElementCaseGetter {

	/**
	 * In pixels at the page's resolution; a column or row must be within the case.
	 */
	public int getColumnPixWidth(int column);

	public int getRowPixHeight(int row);
}
