package com.fr.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

/**
 * A reference to cells of the formula's sheet: one cell, such as A1, which has no end (getTo() is
 * null), or the range between two corners, such as A1:B3.
 */
public class ColumnRowRange extends Atom {
	private final ColumnRowLiteral from;
	private final ColumnRowLiteral to;

	ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
		this.from = from;
		this.to = to;
	}

	public ColumnRowLiteral getFrom() {
		return from;
	}

	public ColumnRowLiteral getTo() {
		return to;
	}

	public Object eval(Calculator calculator) {
		return calculator.resolveVariable(this);
	}

	/**
	 * @return the reference moved to the cells the calculator relates to its corners: the range
	 * that covers them all, such as C5:C9, or one cell; the reference as written when none are
	 * related
	 */
	String exText(Calculator calculator) {
		// One box covers the cells related to both corners; it stays null until a CellElement is
		// found.
		int[] box = cover(null, calculator.getRelateCellElements(from.getTargetColumnRow()));
		if (to != null) {
			box = cover(box, calculator.getRelateCellElements(to.getTargetColumnRow()));
		}
		// No corner has a related cell, so the text is kept as written, '$' marks included.
		if (box == null) {
			return toString();
		}
		ColumnRow first = ColumnRow.valueOf(box[0], box[1]);
		ColumnRow last = ColumnRow.valueOf(box[2], box[3]);
		// A box of a single cell is written without a colon.
		return first.equals(last) ? first.toString() : first + ":" + last;
	}

	/**
	 * @return the box {first column, first row, last column, last row} grown to hold the cells
	 */
	private static int[] cover(int[] box, Object cells) {
		// The calculator may give one value or an array of them; anything that is no CellElement
		// is skipped.
		Object[] items = cells instanceof Object[] ? (Object[]) cells : new Object[]{cells};
		for (Object item : items) {
			if (item instanceof CellElement) {
				int column = ((CellElement) item).getColumn();
				int row = ((CellElement) item).getRow();
				// The first cell seeds the box at itself; each cell then widens it by min and max.
				if (box == null) {
					box = new int[]{column, row, column, row};
				}
				box = new int[]{Math.min(box[0], column), Math.min(box[1], row), Math.max(box[2], column), Math.max(box[3], row)};
			}
		}
		return box;
	}
}
