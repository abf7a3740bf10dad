package com.fr.report.cellcase;

import com.fr.base.FCloneable;
import com.fr.report.cell.CellElement;

import java.util.Iterator;

/**
 * Where a grid keeps its cells, by the place of their top left corner.
 */
public interface CellCase extends FCloneable {

	/**
	 * Puts the cell at its place; with override the cells it would overlap go.
	 */
	public void add(CellElement cellElement, boolean override);

	/**
	 * @return the cell that covers that place, or null
	 */
	public CellElement get(int column, int row);

	/**
	 * @return the cell that covered that place, now removed, or null
	 */
	public CellElement remove(int column, int row);

	public boolean remove(CellElement cellElement);

	public void removeAll();

	/**
	 * Files every cell again under its place, after the places of cells were changed.
	 */
	public void recalculate();

	public int getColumnCount();

	public int getRowCount();

	/**
	 * @return every cell, row by row and, in a row, from the left
	 */
	public Iterator iterator();

	/**
	 * @return the cells that overlap the columns and rows given, both ends included
	 */
	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow);

	/**
	 * Moves the cells at or below the row down by one; a cell that spans over the row grows.
	 */
	public void insertRow(int row);

	/**
	 * As insertRow, for columns: cells at or right of the column move right by one; a cell that
	 * spans over it grows.
	 */
	public void insertColumn(int column);

	/**
	 * Removes the cells that lie in the row only, moves those below up by one; a cell that spans
	 * over it shrinks.
	 */
	public void removeRow(int row);

	/**
	 * As removeRow, for columns: cells that lie in the column only go, those to its right move
	 * left by one; a cell spanning over it shrinks.
	 */
	public void removeColumn(int column);
}
