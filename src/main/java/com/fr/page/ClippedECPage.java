package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.base.core.FT;
import com.fr.base.unit.UNIT;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.elementcase.ElementGetter;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The part of a report one page shows: the rows of the row ranges and the columns of the column
 * ranges, one after another (repeated header rows, the page's own rows, repeated footer rows), as
 * a grid of its own counted from 0. A cell is on the page when its top left corner is; its spans
 * keep the rows and columns of the page it covers.
 */
public class ClippedECPage implements ElementGetter {
	private ElementCase sourceReport;
	private ElementCase showReport;
	private int totalPages;
	private PaperSetting paperSetting;
	private int relativeIndex;
	private int pageIndex;
	private int rowCount;
	private int columnCount;
	private int[] rows;
	private int[] columns;
	private CellCase cellCase = new DefaultCellCase();
	private UNIT left = UNIT.ZERO;
	private UNIT top = UNIT.ZERO;

	/**
	 * @param sourceReport the report the page is a page of
	 * @param showReport the report whose cells the page shows
	 * @param totalPages how many pages the report gives
	 * @param rowRanges the rows the page shows, from (included) to (not included)
	 * @param columnRanges the columns the page shows
	 * @param relativeIndex the place of the page among the pages across
	 * @param pageIndex the place of the page among the pages downwards
	 */
	public ClippedECPage(ElementCase sourceReport, ElementCase showReport, int totalPages, PaperSetting paperSetting,
			FT[] rowRanges, FT[] columnRanges, int relativeIndex, int pageIndex) {
		this.sourceReport = sourceReport;
		this.showReport = showReport;
		this.totalPages = totalPages;
		this.paperSetting = paperSetting;
		this.relativeIndex = relativeIndex;
		this.pageIndex = pageIndex;
		// Maps are as long as the shown report's rows and columns, so range indexes past its end
		// never map a cell.
		int[] rowMap = pageIndexes(rowRanges, showReport.getRowCount());
		int[] columnMap = pageIndexes(columnRanges, showReport.getColumnCount());
		rowCount = count(rowRanges);
		columnCount = count(columnRanges);
		rows = reportIndexes(rowRanges, rowCount);
		columns = reportIndexes(columnRanges, columnCount);
		for (Iterator it = showReport.cellIterator(); it.hasNext(); ) {
			CellElement cell = (CellElement) it.next();
			// A cell lying past the end of the map counts as not on the page.
			int row = cell.getRow() < rowMap.length ? rowMap[cell.getRow()] : -1;
			int column = cell.getColumn() < columnMap.length ? columnMap[cell.getColumn()] : -1;
			if (row >= 0 && column >= 0) {
				// Spans are cut to the page: e.g. rows shown [0,2) then [5,7), a cell at row 5
				// spanning 3 covers page rows 2 and 3, so its span is 2.
				cellCase.add(cell.deriveCellElement(column, row, span(columnMap, cell.getColumn(), cell.getColumnSpan()),
						span(rowMap, cell.getRow(), cell.getRowSpan())), false);
			}
		}
	}

	/**
	 * @return for each index of the report, its index on the page, or -1 when the page does not show it
	 */
	private static int[] pageIndexes(FT[] ranges, int count) {
		// If two ranges hold the same index, the later one's page index wins. E.g. ranges [0,2)
		// and [10,13) give map[0]=0, map[1]=1, map[10]=2, map[11]=3, map[12]=4.
		int[] map = new int[count];
		Arrays.fill(map, -1);
		int index = 0;
		for (int i = 0; i < ranges.length; i++) {
			for (int j = ranges[i].getFrom(); j < ranges[i].getTo(); j++, index++) {
				// An index past the report still takes up a page position, so positions agree with
				// reportIndexes.
				if (j < count) {
					map[j] = index;
				}
			}
		}
		return map;
	}

	/**
	 * @return for each index of the page, the index of the report it shows
	 */
	private static int[] reportIndexes(FT[] ranges, int count) {
		// count must be the total length of the ranges, as count() gives; a smaller one overflows
		// the array.
		int[] indexes = new int[count];
		int index = 0;
		for (int i = 0; i < ranges.length; i++) {
			for (int j = ranges[i].getFrom(); j < ranges[i].getTo(); j++) {
				indexes[index++] = j;
			}
		}
		return indexes;
	}

	/**
	 * @return the heights of the page's rows: those of the rows of the report they show
	 */
	public DynamicUnitList getRowHeightList_DEC() {
		return sizes(rows, showReport.getRowHeightList_DEC());
	}

	public DynamicUnitList getColumnWidthList_DEC() {
		return sizes(columns, showReport.getColumnWidthList_DEC());
	}

	private static DynamicUnitList sizes(int[] indexes, DynamicUnitList reportSizes) {
		DynamicUnitList sizes = new DynamicUnitList(UNIT.ZERO);
		for (int i = 0; i < indexes.length; i++) {
			// Page position i gets the size of the report index it shows, so repeated rows keep
			// their own height.
			sizes.set(i, reportSizes.get(indexes[i]));
		}
		return sizes;
	}

	private static int count(FT[] ranges) {
		int count = 0;
		for (int i = 0; i < ranges.length; i++) {
			// Each range adds to minus from indexes.
			count += ranges[i].getTo() - ranges[i].getFrom();
		}
		return count;
	}

	/**
	 * @return how many of the indexes the span covers follow each other on the page from the first
	 */
	private static int span(int[] map, int from, int span) {
		int pageSpan = 1;
		// Counting stops at the first covered index not right after the previous on the page, such
		// as a row left between two ranges; a span below 1 gives 1.
		while (pageSpan < span && from + pageSpan < map.length && map[from + pageSpan] == map[from] + pageSpan) {
			pageSpan++;
		}
		return pageSpan;
	}

	/**
	 * Places the part on the page: a part of a block of a block sheet stands where the block does;
	 * a sheet's part at the top left.
	 */
	public void setPlace(UNIT left, UNIT top) {
		this.left = left;
		this.top = top;
	}

	public UNIT getLeft() {
		return left;
	}

	public UNIT getTop() {
		return top;
	}

	public ReportPageAttr getReportPageAttr() {
		return showReport.getReportPageAttr();
	}

	public CellElement getCellElement(int column, int row) {
		return cellCase.get(column, row);
	}

	public Object getCellValue(int column, int row) {
		CellElement cell = getCellElement(column, row);
		return cell == null ? null : cell.getValue();
	}

	public Iterator getColumn(int column) {
		// Integer.MAX_VALUE as the last row takes every row of the column.
		return cellCase.intersect(column, 0, column, Integer.MAX_VALUE);
	}

	public Iterator getRow(int row) {
		return cellCase.intersect(0, row, Integer.MAX_VALUE, row);
	}

	public Iterator cellIterator() {
		return cellCase.iterator();
	}

	public Iterator intersect(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		return cellCase.intersect(firstColumn, firstRow, lastColumn, lastRow);
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public FloatElement getFloatElement(String name) {
		return showReport.getFloatElement(name);
	}

	/**
	 * The floating elements of the report; where they stand on the page is their
	 * *_inClippedPage distance.
	 */
	public Iterator floatIterator() {
		return showReport.floatIterator();
	}
}
