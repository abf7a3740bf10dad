package com.fr.report;

import com.fr.base.unit.UNIT;
import com.fr.report.cell.ResultCellElement;

/**
 * A grid of result cells to be shown in pages.
 */
public interface PageECReport extends PageReport, ResultECReport {

	public void addCellElement(ResultCellElement cellElement);

	/**
	 * The height of a row of the result.
	 */
	public UNIT getRowHeight(int row);
}
