package com.fr.xml;

import com.fr.report.cell.DefaultViewCellElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The links of the analysis cells that the current thread reads to the box elements they came
 * from: a cell names its box by the column and row of the box's block (BEB) and the box's index in
 * it, and is kept here under that name until the boxes are read.
 */
public class SynchronizedBoxRelation {
	/**
	 * One map per thread, so threads reading workbooks at the same time never see each other's
	 * cells; it is emptied only by clear.
	 */
	private static final ThreadLocal<Map<String, List<DefaultViewCellElement>>> CELLS = new ThreadLocal<Map<String, List<DefaultViewCellElement>>>() {
		protected Map<String, List<DefaultViewCellElement>> initialValue() {
			return new HashMap<String, List<DefaultViewCellElement>>();
		}
	};

	private SynchronizedBoxRelation() {
	}

	/**
	 * Forgets the cells kept, before a workbook is read.
	 */
	public static void clear() {
		CELLS.get().clear();
	}

	/**
	 * Keeps the cell as one of the box of that index in the block at that row and column.
	 */
	public static void putBEPar(int row, int col, int idx, DefaultViewCellElement cell) {
		// Row, column and index joined by commas: row 2, column 5, index 0 gives the key "2,5,0".
		String key = row + "," + col + "," + idx;
		List<DefaultViewCellElement> cells = CELLS.get().get(key);
		if (cells == null) {
			cells = new ArrayList<DefaultViewCellElement>();
			CELLS.get().put(key, cells);
		}
		// Cells of one box stay in the order they were put, and a cell put twice is kept twice.
		cells.add(cell);
	}
}
