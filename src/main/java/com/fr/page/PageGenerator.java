package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.base.unit.UNIT;
import com.fr.print.PrintUtils;
import com.fr.report.ResultECReport;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Cuts a report into the pages of a paper. A subclass works out where the pages break along the
 * rows and along the columns (calcPageCount, then the ranges of each page through the
 * get_page_*_ft_LL hooks); the pages are laid across, then down: page i shows the row ranges of
 * row page i / (column pages) and the column ranges of column page i % (column pages).
 */
public abstract class PageGenerator {
	protected ResultECReport showReport;
	protected PaperSetting paperSetting;
	protected int pageCount;
	protected DynamicUnitList columnWidthList;
	protected DynamicUnitList rowHeightList;
	private ReportPage[] reportPages;

	public PageGenerator(ResultECReport showReport, PaperSetting paperSetting) {
		this.showReport = showReport;
		this.paperSetting = paperSetting;
		this.columnWidthList = ReportHelper.createColumnWidthList(showReport);
		this.rowHeightList = ReportHelper.createRowHeightList(showReport);
	}

	/**
	 * Works out where the pages break and sets pageCount.
	 *
	 * @param pageHeight the height the paper paints, between its margins
	 * @param pageWidth the width the paper paints
	 */
	protected abstract void calcPageCount(int rowCount, int columnCount, UNIT pageHeight, UNIT pageWidth);

	/**
	 * @return for each page downwards, the list of the FT row ranges it shows, in their order
	 */
	protected abstract List get_page_row_ft_LL();

	/**
	 * @return for each page across, the list of the FT column ranges it shows, in their order
	 */
	protected abstract List get_page_column_ft_LL();

	/**
	 * @return the pages of the report, worked out the first time they are asked for
	 */
	public ReportPage[] getReportPages() {
		// Pages are built once; later changes to the report or paper do not change them.
		if (reportPages != null) {
			return reportPages;
		}
		UNIT[] widthHeight = PrintUtils.getPaperPaintWidthAndHeight(paperSetting, ReportUtils.getReportSettings(showReport));
		// The paper array holds width then height, while calcPageCount takes height first.
		calcPageCount(showReport.getRowCount(), showReport.getColumnCount(), widthHeight[1], widthHeight[0]);
		List rowPages = get_page_row_ft_LL();
		List columnPages = get_page_column_ft_LL();
		// calcPageCount must leave pageCount at most the row pages times the column pages, or the
		// lists below are read past their end.
		reportPages = new ReportPage[pageCount];
		for (int i = 0; i < pageCount; i++) {
			// Pages go across then down: with 3 column pages, page 7 is row page 2, column page 1.
			// An empty column list with pageCount above 0 divides by zero.
			int rowPage = i / columnPages.size();
			int columnPage = i % columnPages.size();
			ClippedECPage clippedPage = new ClippedECPage(showReport, showReport, pageCount, paperSetting,
					toArray((List) rowPages.get(rowPage)), toArray((List) columnPages.get(columnPage)), columnPage, rowPage);
			// Each page holds the single clipped part; page numbers count from 1.
			reportPages[i] = new ReportPage(showReport, 1, rowPage, columnPage);
			reportPages[i].addClippedPage(clippedPage);
			reportPages[i].setCurrentPageNumber(i + 1);
		}
		return reportPages;
	}

	private static FT[] toArray(List ranges) {
		return (FT[]) ranges.toArray(new FT[ranges.size()]);
	}

	/**
	 * Gathers, in ascending order, where the cells of the report ask the pages to break: a forced
	 * break at an index starts a new page with it (a cell's page before its row or column, or
	 * after its last one), and no break may fall before an index inside a cell that cannot be
	 * split.
	 */
	protected void collectBreaks(IntList columnForceBreak, IntList rowForceBreak, IntList rowNoBreak, IntList columnNoBreak) {
		for (Iterator it = showReport.cellIterator(); it.hasNext(); ) {
			CellElement cell = (CellElement) it.next();
			CellPageAttr attr = cell.getCellPageAttr();
			if (attr == null) {
				continue;
			}
			// A break before row 0 would only make an empty first page, so it is left out.
			if (attr.isPageBeforeRow() && cell.getRow() > 0) {
				addOnce(rowForceBreak, cell.getRow());
			}
			if (attr.isPageAfterRow()) {
				// A break after a cell falls after its last spanned row, and can equal the row
				// count.
				addOnce(rowForceBreak, cell.getRow() + cell.getRowSpan());
			}
			if (attr.isPageBeforeColumn() && cell.getColumn() > 0) {
				addOnce(columnForceBreak, cell.getColumn());
			}
			if (attr.isPageAfterColumn()) {
				addOnce(columnForceBreak, cell.getColumn() + cell.getColumnSpan());
			}
			if (!attr.isCanBreakOnPaginate()) {
				// Counting from 1 lets a page still begin at the cell's first index; only indexes
				// inside it are barred.
				for (int i = 1; i < cell.getRowSpan(); i++) {
					addOnce(rowNoBreak, cell.getRow() + i);
				}
				for (int i = 1; i < cell.getColumnSpan(); i++) {
					addOnce(columnNoBreak, cell.getColumn() + i);
				}
			}
		}
		// The lists come out ascending and, through addOnce, without repeats. Note the parameter
		// order: column, row force breaks, then row, column no-breaks.
		sort(columnForceBreak);
		sort(rowForceBreak);
		sort(rowNoBreak);
		sort(columnNoBreak);
	}

	private static void addOnce(IntList list, int value) {
		if (!list.contain(value)) {
			list.add(value);
		}
	}

	private static void sort(IntList list) {
		int[] values = list.toArray();
		Arrays.sort(values);
		list.clear();
		for (int i = 0; i < values.length; i++) {
			list.add(values[i]);
		}
	}
}
