package com.fr.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.bi.report.poly.BIAnalyPolyBlock;
import com.fr.page.ReportPage;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * The analysis result of a BI table block (PolyGEECBlock), which the BI table expander fills with
 * its result cells. Cut into pages (setReportPages), it shows on the web a page at a time; in a
 * model widget's block its content is its whole table.
 */
public class BIAnalyResultBlock extends AnalyECBlock implements BIAnalyPolyBlock {
	private transient ReportPage[][] reportPages;

	/**
	 * @param reportPages the pages of the sheet the block stands alone on, [down][across]
	 */
	public void setReportPages(ReportPage[][] reportPages) {
		this.reportPages = reportPages;
	}

	/**
	 * @return the block at its place; once cut into pages, its title and the table of its first
	 * page, with how many pages it has down (pages) and across (columnPages)
	 */
	public Tag getTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository ps) {
		// A block that was never cut into pages, or has no pages, is written whole, the way any
		// AnalyECBlock is.
		if (reportPages == null || reportPages.length == 0) {
			return super.getTag(hw, cw, directionIndex, ps);
		}
		// The count across is read from the first row of pages, so every row is taken to have as
		// many pages as the first.
		Tag div = new Tag("div").attr("pages", String.valueOf(reportPages.length)).attr("columnPages", String.valueOf(reportPages[0].length));
		Tag title = cw.getTitleTag(getBlockAttr());
		if (title != null) {
			div.sub(title);
		}
		// Only page (0, 0) is written here. Other pages are fetched one at a time through
		// getTableTag.
		div.sub(getTableTag(hw, cw, ps, 0, 0));
		return writeTag(cw, div, ps);
	}

	public Tag getContentTag(HTMLWriter hw, CellHtmlWriter cw, int directionIndex, Repository repo) {
		// This writes the block's whole table, not a clipped page.
		return hw.writeReportToHtml(new WebElementReportCase(this, repo), directionIndex, cw, repo);
	}

	/**
	 * @param page the page down, from 0
	 * @param columnPage the page across, from 0
	 * @return the table of the part of the block that page shows; an empty table where it shows none
	 */
	public Tag getTableTag(HTMLWriter hw, CellHtmlWriter cw, Repository repo, int page, int columnPage) {
		// This needs setReportPages to have been called, with both indices in range. Otherwise the
		// array access throws.
		ReportPage reportPage = reportPages[page][columnPage];
		// Where a page shows none of the block, an empty table still gives the page something to
		// show.
		if (reportPage == null || reportPage.getClippedPageCount() == 0) {
			return new Tag("table");
		}
		// Only the first clipped part of the page is written, always with direction 0.
		return hw.writeReportToHtml(new WebElementReportCase(reportPage.getClippedPage(0), repo), 0, cw, repo);
	}
}
