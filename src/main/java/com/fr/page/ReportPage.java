package com.fr.page;

import com.fr.report.ResultReport;

import java.util.ArrayList;
import java.util.List;

/**
 * One printed page of a report: the clipped parts of the report it shows, and its number among
 * the pages.
 */
public class ReportPage {
	private ResultReport report;
	private int clippedPageCount;
	private int rowPageIndex;
	private int columnPageIndex;
	private List clippedPageList = new ArrayList();
	private int currentPageNumber;

	/**
	 * @param clippedPageCount how many clipped pages the page is made of
	 * @param rowPageIndex the place of the page among the report's pages downwards
	 * @param columnPageIndex the place of the page among the report's pages across
	 */
	public ReportPage(ResultReport report, int clippedPageCount, int rowPageIndex, int columnPageIndex) {
		this.report = report;
		// getClippedPageCount counts the parts added, not this number.
		this.clippedPageCount = clippedPageCount;
		this.rowPageIndex = rowPageIndex;
		this.columnPageIndex = columnPageIndex;
	}

	public int getRowPageIndex() {
		return rowPageIndex;
	}

	public int getColumnPageIndex() {
		return columnPageIndex;
	}

	public void addClippedPage(ClippedECPage clippedPage) {
		clippedPageList.add(clippedPage);
	}

	public int getClippedPageCount() {
		return clippedPageList.size();
	}

	public ClippedECPage getClippedPage(int index) {
		// Parts are indexed from 0 in the order they were added.
		return (ClippedECPage) clippedPageList.get(index);
	}

	/**
	 * @param currentPageNumber the number of the page, from 1
	 */
	public void setCurrentPageNumber(int currentPageNumber) {
		// The generators set it to the page's index plus 1.
		this.currentPageNumber = currentPageNumber;
	}
}
