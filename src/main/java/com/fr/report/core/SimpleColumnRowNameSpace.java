package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.core.parser.ColumnRowRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gives the cells of one grid for the cell references of formulas, by their place in it: A1 is the
 * cell at column 0, row 0, as the grid holds it.
 */
public class SimpleColumnRowNameSpace extends AbstractNameSpace {
	private final ElementCase elementCase;

	public SimpleColumnRowNameSpace(ElementCase elementCase) {
		this.elementCase = elementCase;
	}

	public Object getVariable(Object name, Calculator calculator) {
		// Any name other than a cell reference gives null.
		return name instanceof ColumnRowRange ? resolveColumnRowRange((ColumnRowRange) name, elementCase) : null;
	}

	/**
	 * @return for one cell, the cell there (null when there is none); for a range, the cells that
	 * overlap it, row by row
	 */
	public static Object resolveColumnRowRange(ColumnRowRange range, ElementCase elementCase) {
		ColumnRow from = range.getFrom().getTargetColumnRow();
		if (range.getTo() == null) {
			return elementCase.getCellElement(from.getColumn(), from.getRow());
		}
		ColumnRow to = range.getTo().getTargetColumnRow();
		List cells = new ArrayList();
		// The ends may come in any order: B3:A1 is read as columns 0 to 1, rows 0 to 2.
		Iterator it = elementCase.intersect(Math.min(from.getColumn(), to.getColumn()), Math.min(from.getRow(), to.getRow()),
				Math.max(from.getColumn(), to.getColumn()), Math.max(from.getRow(), to.getRow()));
		while (it.hasNext()) {
			cells.add(it.next());
		}
		// An Object[], empty when no cell overlaps the range.
		return cells.toArray();
	}
}
