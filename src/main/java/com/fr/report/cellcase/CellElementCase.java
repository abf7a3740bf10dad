/*
 * Adds to the reading methods of CellElementCaseGetter the changes a grid supports: setting
 * values, merging a range, removing cells, and inserting or removing rows and columns.
 */
package com.fr.report.cellcase;

import com.fr.report.cell.CellElement;

/**
 * The cells of a grid, to read and to change.
 */
public interface CellElementCase extends CellElementCaseGetter {

	public void setCellValue(int column, int row, Object value);

	public void merge(int firstColumn, int firstRow, int lastColumn, int lastRow);

	public CellElement removeCellElement(int column, int row);

	public void removeAllCellElements();

	public void insertRow(int row);

	public void insertColumn(int column);

	public void removeRow(int row);

	public void removeColumn(int column);
}
