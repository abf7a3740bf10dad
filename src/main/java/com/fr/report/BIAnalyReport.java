package com.fr.report;

import com.fr.page.ReportPage;
import com.fr.page.PolyReportPageGenerator;
import com.fr.report.core.ReportUtils;
import com.fr.report.poly.AnalyPolySheet;

/**
 * The BI analysis result of a block sheet: its blocks as they ran, without being laid out anew,
 * cut into the pages of its paper for the web to show a page at a time.
 */
public class BIAnalyReport extends AnalyPolySheet {

	/**
	 * @return the pages of the sheet's paper, by their place: [down][across]
	 */
	public ReportPage[][] generateReportPages() {
		ReportPage[] pages = new PolyReportPageGenerator(this, ReportUtils.getReportSettings(this).getPaperSetting()).getReportPages();
		// The grid's size is the largest row and column page index plus one. E.g. pages at (0,0),
		// (0,1) and (1,0) give a 2 by 2 grid; with no pages it is 0 by 0.
		int down = 0;
		int across = 0;
		for (int i = 0; i < pages.length; i++) {
			down = Math.max(down, pages[i].getRowPageIndex() + 1);
			across = Math.max(across, pages[i].getColumnPageIndex() + 1);
		}
		ReportPage[][] result = new ReportPage[down][across];
		for (int i = 0; i < pages.length; i++) {
			// A place without a page stays null, as (1,1) in that example; two pages at one place
			// keep the later.
			result[pages[i].getRowPageIndex()][pages[i].getColumnPageIndex()] = pages[i];
		}
		return result;
	}
}
