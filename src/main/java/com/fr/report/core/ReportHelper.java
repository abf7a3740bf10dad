package com.fr.report.core;

import com.fr.base.Formula;
import com.fr.base.unit.UNIT;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;

import java.util.Iterator;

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

	/**
	 * Forgets the results of the formulas of the grid's cells.
	 */
	public static void clearFormulaResult(ElementCase elementCase) {
		Iterator cells = elementCase.cellIterator();
		while (cells.hasNext()) {
			Object value = ((CellElement) cells.next()).getValue();
			if (value instanceof Formula) {
				((Formula) value).setResult(null);
			}
		}
	}
}
