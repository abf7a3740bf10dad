package com.fr.io;

import com.fr.page.ClippedECPage;
import com.fr.page.ReportPage;

/**
 * Helpers of the exporters.
 */
public class ExporterUtils {

	private ExporterUtils() {
	}

	/**
	 * @return the clipped grid of the page, when the page is one grid an export can write cell by
	 * cell; null otherwise (no page, or a page of several parts)
	 */
	public static ClippedECPage support(ReportPage reportPage) {
		// No page, or a page clipped into zero or several parts, gives null, so callers check
		// before writing cells.
		if (reportPage == null || reportPage.getClippedPageCount() != 1) {
			return null;
		}
		return reportPage.getClippedPage(0);
	}
}
