/*
 * Executes each template through execute and gathers the non-null PageReport results, under their
 * template names, into a PageRWorkBook that also gets the workbook's table data and web and export
 * attributes.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.report.PageReport;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;

import java.util.Map;

public class PageWorkBookBuilder extends WorkBookBuilder {

	public PageWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	public int getType() {
		return 0;
	}

	public ResultReport executeReport(int i, TemplateReport templateReport) {
		// Runs one template on demand; a null result leaves the slot unchanged, so build later
		// skips it if nothing else filled it.
		PageReport report = templateReport.execute(paramMap);
		if (report != null) {
			reports.set(i, report);
		}
		return report;
	}

	/**
	 * Executes every template first, then assembles the same way as build; each call produces a
	 * new workbook.
	 */
	public ResultWorkBook executeAndBuild() {
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new PageRWorkBook(paramMap);
		copyAttributes(rwb);

		int length = reports.size();
		for (int i = 0; i < length; i++) {
			if (reports.get(i) != null) {
				((PageRWorkBook) rwb).addReport(book.getReportName(i), (PageReport) reports.get(i));
			}
		}
		return rwb;
	}

	public ResultWorkBook build() {
		ResultWorkBook rwb = null;
		rwb = new PageRWorkBook(paramMap);
		copyAttributes(rwb);

		int length = reports.size();
		for (int i = 0; i < length; i++) {
			if (reports.get(i) != null) {
				((PageRWorkBook) rwb).addReport(book.getReportName(i), (PageReport) reports.get(i));
			}
		}
		return rwb;
	}

	private void executeTemplates() {
		int length = reportMap.size();
		for (int i = 0; i < length; i++) {
			PageReport report = ((TemplateReport) reportMap.getByIndex(i)).execute(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
