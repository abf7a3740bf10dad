/*
 * Stores each cell under a long key built from its top-left row and column, so the map iterates
 * row by row and, within a row, by column. A place inside a merged cell is found by scanning the
 * cells that start at or above its row. Row and column edits change the cells' places and spans in
 * place, then call recalculate to rebuild the keys from the new places. Lookup, removal, counts
 * and intersection all rely on those keys matching each cell's current top left.
 */
package com.fr.report.cellcase;

import com.fr.report.cell.CellElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * The cells of a grid in a map ordered by row, then column, of their top left corners.
 */
public class DefaultCellCase implements CellCase {
	private TreeMap<Long, CellElement> cells = new TreeMap<Long, CellElement>();

	/**
	 * The row fills the high 32 bits and the column the low bits; for example, column 3 and row 2
	 * give 2 * 2^32 + 3 = 8589934595, which sorts after every key of row 1.
	 */
	private static Long key(int column, int row) {
		return Long.valueOf(((long) row << 32) | column);
	}

	/**
	 * Spans are half-open on the far side: a cell at column 2 with column span 3 covers columns 2,
	 * 3 and 4.
	 */
	private static boolean covers(CellElement cell, int column, int row) {
		return column >= cell.getColumn() && column < cell.getColumn() + cell.getColumnSpan()
				&& row >= cell.getRow() && row < cell.getRow() + cell.getRowSpan();
	}

	public void add(CellElement cellElement, boolean override) {
		if (override) {
			// The area checked runs from the cell's top left to its column + span - 1 and row +
			// span - 1. For example, a cell at column 1 with span 2 clears any cell touching
			// columns 1 to 2.
			List<CellElement> overlapped = list(intersect(cellElement.getColumn(), cellElement.getRow(),
					cellElement.getColumn() + cellElement.getColumnSpan() - 1, cellElement.getRow() + cellElement.getRowSpan() - 1));
			for (int i = 0; i < overlapped.size(); i++) {
				remove(overlapped.get(i));
			}
		}
		// Without override, put only replaces a cell with the same top left, and other cells it
		// overlaps stay in the map.
		cells.put(key(cellElement.getColumn(), cellElement.getRow()), cellElement);
	}

	public CellElement get(int column, int row) {
		CellElement cell = cells.get(key(column, row));
		if (cell != null) {
			return cell;
		}
		for (CellElement other : cells.values()) {
			// Because the map is ordered by starting row, no cell after one that starts below the
			// row can cover the place, so the scan stops there.
			if (other.getRow() > row) {
				break;
			}
			if (covers(other, column, row)) {
				return other;
			}
		}
		return null;
	}

	public CellElement remove(int column, int row) {
		// The cell is found through get, so a place inside a merged cell removes the whole merged
		// cell.
		CellElement cell = get(column, row);
		if (cell != null) {
			remove(cell);
		}
		return cell;
	}

	public boolean remove(CellElement cellElement) {
		// Removes one entry whose value matches under the cell's equals, and reports whether any
		// was found.
		return cells.values().remove(cellElement);
	}

	public void removeAll() {
		cells.clear();
	}

	public void recalculate() {
		// The cells are copied out before the map is cleared, then put back under keys built from
		// their current places.
		List<CellElement> all = new ArrayList<CellElement>(cells.values());
		cells.clear();
		for (int i = 0; i < all.size(); i++) {
			cells.put(key(all.get(i).getColumn(), all.get(i).getRow()), all.get(i));
		}
	}

	public int getColumnCount() {
		int count = 0;
		for (CellElement cell : cells.values()) {
			// The count is the largest column + span over all cells; a cell at column 4 with span
			// 2 gives 6, and an empty case gives 0.
			count = Math.max(count, cell.getColumn() + cell.getColumnSpan());
		}
		return count;
	}

	public int getRowCount() {
		return cells.isEmpty() ? 0 : rowCount();
	}

	private int rowCount() {
		int count = 0;
		for (CellElement cell : cells.values()) {
			count = Math.max(count, cell.getRow() + cell.getRowSpan());
		}
		return count;
	}

	public Iterator iterator() {
		// A snapshot list is returned, so callers may add or remove cells while they iterate.
		return new ArrayList<CellElement>(cells.values()).iterator();
	}

	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		List<CellElement> found = new ArrayList<CellElement>();
		for (CellElement cell : cells.values()) {
			// The cell overlaps when its first column or row is at most the range's last and its
			// last is at least the range's first, on both axes.
			if (cell.getColumn() <= lastColumn && cell.getColumn() + cell.getColumnSpan() - 1 >= firstColumn
					&& cell.getRow() <= lastRow && cell.getRow() + cell.getRowSpan() - 1 >= firstRow) {
				found.add(cell);
			}
		}
		return found.iterator();
	}

	private static List<CellElement> list(Iterator it) {
		List<CellElement> list = new ArrayList<CellElement>();
		while (it.hasNext()) {
			list.add((CellElement) it.next());
		}
		return list;
	}

	public void insertRow(int row) {
		for (CellElement cell : cells.values()) {
			// With a row inserted at 3, a cell at row 5 moves to 6, and a cell at row 1 with span
			// 3 (rows 1 to 3) grows to span 4. A cell at row 1 with span 2 is left alone.
			if (cell.getRow() >= row) {
				cell.setRow(cell.getRow() + 1);
			} else if (cell.getRow() + cell.getRowSpan() > row) {
				cell.setRowSpan(cell.getRowSpan() + 1);
			}
		}
		// Until recalculate runs, the map keys still hold the old places, so get's exact lookup
		// and the row ordering would be wrong.
		recalculate();
	}

	public void insertColumn(int column) {
		for (CellElement cell : cells.values()) {
			if (cell.getColumn() >= column) {
				cell.setColumn(cell.getColumn() + 1);
			} else if (cell.getColumn() + cell.getColumnSpan() > column) {
				cell.setColumnSpan(cell.getColumnSpan() + 1);
			}
		}
		recalculate();
	}

	public void removeRow(int row) {
		for (Iterator<CellElement> it = cells.values().iterator(); it.hasNext(); ) {
			CellElement cell = it.next();
			// When row 3 is removed, a cell at row 5 moves to 4. A one-row cell on row 3 is
			// deleted through the iterator, which keeps the loop valid. A cell at row 2 with span
			// 3 shrinks to span 2.
			if (cell.getRow() > row) {
				cell.setRow(cell.getRow() - 1);
			} else if (cell.getRow() + cell.getRowSpan() > row) {
				if (cell.getRowSpan() == 1) {
					it.remove();
				} else {
					cell.setRowSpan(cell.getRowSpan() - 1);
				}
			}
		}
		recalculate();
	}

	public void removeColumn(int column) {
		for (Iterator<CellElement> it = cells.values().iterator(); it.hasNext(); ) {
			CellElement cell = it.next();
			// Columns follow the same rules as rows: cells to the right shift left, a one-column
			// cell on the column is deleted, and wider cells lose one column of span.
			if (cell.getColumn() > column) {
				cell.setColumn(cell.getColumn() - 1);
			} else if (cell.getColumn() + cell.getColumnSpan() > column) {
				if (cell.getColumnSpan() == 1) {
					it.remove();
				} else {
					cell.setColumnSpan(cell.getColumnSpan() - 1);
				}
			}
		}
		// The keys are rebuilt because the loop changed cell places without re-filing them.
		recalculate();
	}

	public Object clone() throws CloneNotSupportedException {
		DefaultCellCase cloned = (DefaultCellCase) super.clone();
		cloned.cells = new TreeMap<Long, CellElement>();
		for (CellElement cell : cells.values()) {
			// Each cell is cloned and filed under its own place, so the copy shares no cell
			// objects with this case.
			CellElement copy = (CellElement) cell.clone();
			cloned.cells.put(key(copy.getColumn(), copy.getRow()), copy);
		}
		return cloned;
	}
}
