package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.elementcase.TemplateElementCase;

import java.util.Iterator;

/**
 * The parents cells of a template take when their expand attributes name none.
 */
public class SheetUtils {

	private SheetUtils() {
	}

	/**
	 * Gives every cell an expand attribute and sets the parents it leaves unnamed: the left parent
	 * is the nearest cell on its left that expands down, the up parent the nearest cell above it
	 * that expands right; none when there is no such cell.
	 */
	public static void calculateDefaultParent(TemplateElementCase elementCase) {
		for (Iterator it = elementCase.cellIterator(); it.hasNext();) {
			TemplateCellElement cell = (TemplateCellElement) it.next();
			CellExpandAttr attr = cell.getCellExpandAttr();
			// The new attribute is kept on the template cell, and parents already named are never
			// changed, so a second call changes nothing.
			if (attr == null) {
				attr = new CellExpandAttr();
				cell.setCellExpandAttr(attr);
			}
			if (attr.getLeftParentColumnRow() == null) {
				// Only the row of the cell's top edge is searched, from the nearest column
				// leftwards.
				for (int column = cell.getColumn() - 1; column >= 0; column--) {
					// This may be a merged cell covering that place; its own corner is what is
					// recorded.
					TemplateCellElement left = elementCase.getTemplateCellElement(column, cell.getRow());
					if (expands(left, 0)) {
						attr.setLeftParentColumnRow(ColumnRow.valueOf(left.getColumn(), left.getRow()));
						break;
					}
				}
			}
			if (attr.getUpParentColumnRow() == null) {
				for (int row = cell.getRow() - 1; row >= 0; row--) {
					TemplateCellElement up = elementCase.getTemplateCellElement(cell.getColumn(), row);
					if (expands(up, 1)) {
						attr.setUpParentColumnRow(ColumnRow.valueOf(up.getColumn(), up.getRow()));
						break;
					}
				}
			}
		}
	}

	/**
	 * @return whether the cell is bound to a data set column and expands in the direction (0 down,
	 * 1 right)
	 */
	public static boolean expands(TemplateCellElement cell, int direction) {
		return cell != null && cell.getValue() instanceof DSColumn
				&& (cell.getCellExpandAttr() == null ? 0 : cell.getCellExpandAttr().getDirection()) == direction;
	}
}
