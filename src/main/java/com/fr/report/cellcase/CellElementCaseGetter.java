package com.fr.report.cellcase;

import com.fr.report.cell.CellElement;

import java.util.Iterator;

/**
 * Reads the cells of a grid.
 */
public interface CellElementCaseGetter {

	/**
	 * @return the cell that covers that place, or null
	 */
	public CellElement getCellElement(int column, int row);

	/**
	 * @return the value of the cell that covers that place, or null
	 */
	public Object getCellValue(int column, int row);

	/**
	 * @return the cells that cover the column, from the top down
	 */
	public Iterator getColumn(int column);

	/**
	 * @return the cells that cover the row, from the left
	 */
	public Iterator getRow(int row);

	/**
	 * @return every cell, row by row
	 */
	public Iterator cellIterator();

	/**
	 * @return the cells that overlap the columns firstColumn to lastColumn and the rows firstRow to
	 * lastRow, both ends included
	 */
	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow);

	/**
	 * @return one more than the last column a cell covers
	 */
	public int getColumnCount();

	/**
	 * @return one more than the last row a cell covers
	 */
	public int getRowCount();
}
