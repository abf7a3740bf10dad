package com.fr.report.core;

import com.fr.base.Constants;
import com.fr.base.DynamicUnitList;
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
	 * @return the widths of the grid's columns, the list the grid keeps
	 */
	public static DynamicUnitList getColumnWidthList(ElementCase elementCase) {
		return elementCase.getColumnWidthList_DEC();
	}

	/**
	 * @return the heights of the grid's rows, the list the grid keeps
	 */
	public static DynamicUnitList getRowHeightList(ElementCase elementCase) {
		return elementCase.getRowHeightList_DEC();
	}

	/**
	 * @return a new list of the widths of the grid's columns, as far as it has cells
	 */
	public static DynamicUnitList createColumnWidthList(ElementCase elementCase) {
		// Built with the default column width; only the first getColumnCount() entries are copied
		// from the grid, and later changes to the list do not reach it.
		DynamicUnitList list = new DynamicUnitList(Constants.DEFAULT_COL_WIDTH);
		for (int i = 0, count = elementCase.getColumnCount(); i < count; i++) {
			list.set(i, elementCase.getColumnWidthList_DEC().get(i));
		}
		return list;
	}

	/**
	 * @return a new list of the heights of the grid's rows, as far as it has cells
	 */
	public static DynamicUnitList createRowHeightList(ElementCase elementCase) {
		// Built with the default row height; only the first getRowCount() entries are copied from
		// the grid.
		DynamicUnitList list = new DynamicUnitList(Constants.DEFAULT_ROW_HEIGHT);
		for (int i = 0, count = elementCase.getRowCount(); i < count; i++) {
			list.set(i, elementCase.getRowHeightList_DEC().get(i));
		}
		return list;
	}

	/**
	 * Forgets the results of the formulas of the grid's cells.
	 */
	public static void clearFormulaResult(ElementCase elementCase) {
		Iterator cells = elementCase.cellIterator();
		while (cells.hasNext()) {
			Object value = ((CellElement) cells.next()).getValue();
			// Only formula values are touched; the cells and other values stay as they are.
			if (value instanceof Formula) {
				((Formula) value).setResult(null);
			}
		}
	}
}
