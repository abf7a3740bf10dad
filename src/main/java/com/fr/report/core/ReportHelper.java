package com.fr.report.core;

import com.fr.base.unit.UNIT;
import com.fr.report.elementcase.ElementCase;

/**
 * Helpers that measure and change grids.
 */
public class ReportHelper {

	private ReportHelper() {
	}

	/**
	 * @return the widths of the grid's columns added up, as far as it has cells
	 */
	public static UNIT getTotalColumnWidth(ElementCase elementCase) {
		return elementCase.getColumnWidthList_DEC().getRangeValueFromZero(elementCase.getColumnCount());
	}

	/**
	 * @return the heights of the grid's rows added up, as far as it has cells
	 */
	public static UNIT getTotalRowHeight(ElementCase elementCase) {
		return elementCase.getRowHeightList_DEC().getRangeValueFromZero(elementCase.getRowCount());
	}
}
