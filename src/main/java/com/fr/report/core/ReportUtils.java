package com.fr.report.core;

import com.fr.main.ReportWebAttr;
import com.fr.main.ResultWorkBook;
import com.fr.main.TemplateWorkBook;
import com.fr.page.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that read the settings of reports and books.
 */
public class ReportUtils {

	private ReportUtils() {
	}

	/**
	 * @return the settings of the report, or the default settings (an A4 paper) when it has none
	 */
	public static ReportSettings getReportSettings(Report report) {
		ReportSettings reportSettings = report.getReportSettings();
		// A new default each call, so changes to it do not reach the report.
		return reportSettings == null ? new ReportSettings() : reportSettings;
	}

	/**
	 * @return whether the web settings ask the page to align cells the heavy way; not without them
	 */
	public static boolean isWebPageTDHeavy(ReportWebAttr attr) {
		// Without web settings the answer is false.
		return attr != null && attr.isTdHeavy();
	}

	/**
	 * @return the paper of each report of the book, in the order of the reports
	 */
	public static List<PaperSetting> getPaperSettingListFromWorkBook(ResultWorkBook resultWorkBook) {
		List<PaperSetting> paperSettingList = new ArrayList<PaperSetting>();
		for (int i = 0; i < resultWorkBook.getReportCount(); i++) {
			// A report without settings still gives the default paper, so the list has one entry
			// per report.
			paperSettingList.add(getReportSettings(resultWorkBook.getReport(i)).getPaperSetting());
		}
		return paperSettingList;
	}

	/**
	 * @return whether a sheet of the template is a layer report, whose rows are read page by page
	 */
	public static boolean hasLayerReport4Template(TemplateWorkBook book) {
		for (int i = 0; i < book.getReportCount(); i++) {
			TemplateReport report = book.getTemplateReport(i);
			// Only a WorkSheet can be a layer report; other template reports are passed over.
			if (report instanceof WorkSheet && ((WorkSheet) report).getLayerReportAttr() != null) {
				return true;
			}
		}
		return false;
	}
}
