package com.fr.report;

import com.fr.report.cell.ResultCellElement;

/**
 * A grid of result cells to be shown in pages.
 */
public interface PageECReport extends PageReport, ResultECReport {

	public void addCellElement(ResultCellElement cellElement);
}
