/*
 * Wraps a grid of cells, either a whole element case or one clipped page, with its row heights,
 * its column widths and the repository's resolution, so that the HTML writer can read cells and
 * pixel sizes through one interface. Cell lookups, iterators and counts go straight to the wrapped
 * grid. Sizes are turned into whole pixels at the stored resolution.
 */
package com.fr.web.core;

import com.fr.base.DynamicUnitList;
import com.fr.page.ClippedECPage;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.elementcase.ElementCase;
import com.fr.web.Repository;

import java.util.Iterator;

/**
 * A grid of cells written as a table of a page: a sheet, or a page of one.
 */
public class WebElementReportCase implements WebReportCase {
	private final CellElementCaseGetter cells;
	private final DynamicUnitList rowHeights;
	private final DynamicUnitList columnWidths;
	/**
	 * Copied from the repository once, when the case is made.
	 */
	private final int resolution;

	public WebElementReportCase(ElementCase elementCase, Repository repo) {
		this(elementCase, elementCase.getRowHeightList_DEC(), elementCase.getColumnWidthList_DEC(), repo);
	}

	public WebElementReportCase(ClippedECPage page, Repository repo) {
		this(page, page.getRowHeightList_DEC(), page.getColumnWidthList_DEC(), repo);
	}

	/**
	 * Each public constructor passes a grid together with that grid's own size lists, so a row or
	 * column index means the same thing in all three.
	 */
	private WebElementReportCase(CellElementCaseGetter cells, DynamicUnitList rowHeights, DynamicUnitList columnWidths, Repository repo) {
		this.cells = cells;
		this.rowHeights = rowHeights;
		this.columnWidths = columnWidths;
		this.resolution = repo.getResolution();
	}

	public int getColumnPixWidth(int column) {
		return columnWidths.get(column).toPixI(resolution);
	}

	public int getRowPixHeight(int row) {
		return rowHeights.get(row).toPixI(resolution);
	}

	public com.fr.report.cell.CellElement getCellElement(int column, int row) {
		return cells.getCellElement(column, row);
	}

	public Object getCellValue(int column, int row) {
		return cells.getCellValue(column, row);
	}

	public Iterator getColumn(int column) {
		return cells.getColumn(column);
	}

	public Iterator getRow(int row) {
		return cells.getRow(row);
	}

	public Iterator cellIterator() {
		return cells.cellIterator();
	}

	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		return cells.intersect(firstColumn, firstRow, lastColumn, lastRow);
	}

	public int getColumnCount() {
		return cells.getColumnCount();
	}

	public int getRowCount() {
		return cells.getRowCount();
	}
}
