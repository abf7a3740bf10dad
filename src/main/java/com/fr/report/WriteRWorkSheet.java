package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.core.analysis.RangeUtils;
import com.fr.script.core.parser.ColumnRowRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sheet of a write result: one grid of cells that may be filled in, as the template's cells are.
 */
public class WriteRWorkSheet extends AbstractResECWorkSheet implements WriteECReport {
	/**
	 * One shared creator, so every empty cell of a write sheet is a template cell, as the
	 * template's cells are.
	 */
	private static final CellElementCaseCreator WRITE_CELLS = new CellElementCaseCreator() {
		public CellElement createDefaultCellElementCase() {
			return new DefaultTemplateCellElement();
		}
	};

	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		return new ResultElementCaseBlockImplement(WRITE_CELLS);
	}

	/**
	 * @return the cells made from the template cells of the range, by the template rows and columns
	 * the sheet's rows and columns copy; null when there are none
	 */
	public Object resolveColumnRowRange(ColumnRowRange columnRowRange, ColumnRow currentColumnRow) {
		// bounds is {first column, first row, column count, row count}, as the test below reads
		// it.
		int[] bounds = RangeUtils.toBounds(columnRowRange);
		// A mapping array gives, for each sheet row or column, the template index it copies; null
		// means the sheet's own index is used.
		int[] rows = getRowMappingArray();
		int[] columns = getColumnMappingArray();
		List cells = new ArrayList();
		for (Iterator it = cellIterator(); it.hasNext();) {
			CellElement cell = (CellElement) it.next();
			int row = rows == null ? cell.getRow() : rows[cell.getRow()];
			int column = columns == null ? cell.getColumn() : columns[cell.getColumn()];
			// Each end is excluded: bounds {1, 2, 3, 2} takes columns 1 to 3 and rows 2 to 3.
			if (column >= bounds[0] && column < bounds[0] + bounds[2] && row >= bounds[1] && row < bounds[1] + bounds[3]) {
				cells.add(cell);
			}
		}
		// An empty match gives null, not an empty array.
		return cells.isEmpty() ? null : cells.toArray(new CellElement[cells.size()]);
	}
}
