package com.fr.report.cell;

import com.fr.base.Formula;
import com.fr.script.core.FArray;

/**
 * Turns cells into the values formulas see: a formula cell gives its result.
 */
public class CellElementValueConverter {

	private CellElementValueConverter() {
	}

	/**
	 * @param keepArray whether a single cell still gives an array
	 * @return the values of the cells: an FArray, or the one value of a single cell unless the array
	 * is kept; null for no cells
	 */
	public static Object cv_of_ce_array(CellElement[] cells, boolean keepArray) {
		// A null or empty array gives null, not an empty FArray.
		if (cells == null || cells.length == 0) {
			return null;
		}
		// One cell with keepArray true still gives an FArray of one value.
		if (cells.length == 1 && !keepArray) {
			return valueOf(cells[0]);
		}
		FArray values = new FArray();
		// The values keep the order of the cells.
		for (int i = 0; i < cells.length; i++) {
			values.add(valueOf(cells[i]));
		}
		return values;
	}

	private static Object valueOf(CellElement cell) {
		Object value = cell.getValue();
		// Any other value, null included, is passed through as it is.
		return value instanceof Formula ? ((Formula) value).getResult() : value;
	}
}
