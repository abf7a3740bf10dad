/*
 * Executes each template through execute4Edit and gathers the AnalyECReport results into an
 * AnalyRWorkBook carrying the workbook's table data and web and export attributes, each under its
 * template name.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyReport;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;

import java.util.Map;

public class EditAnalysisWorkBookBuilder extends WorkBookBuilder {

	public EditAnalysisWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	/**
	 * Returns the same type code, 3, as the other analysis builders.
	 */
	public int getType() {
		return 3;
	}

	public ResultReport executeReport(int i, TemplateReport templateReport) {
		// A null result is not stored, leaving the slot's earlier content.
		AnalyECReport report = templateReport.execute4Edit(paramMap);
		if (report != null) {
			reports.set(i, report);
		}
		return report;
	}

	public ResultWorkBook build() {
		ResultWorkBook rwb = null;
		rwb = new AnalyRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		// Every slot is added, including one still null when its template produced no result;
		// addReport then receives null.
		for (int i = 0; i < length; i++) {
			((AnalyRWorkBook) rwb).addReport(book.getReportName(i), (AnalyReport) reports.get(i));
		}
		return rwb;
	}

	public ResultWorkBook executeAndBuild() {
		// Executes all templates before assembling; repeated calls re-execute and return a new
		// workbook.
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new AnalyRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			((AnalyRWorkBook) rwb).addReport(book.getReportName(i), (AnalyReport) reports.get(i));
		}
		return rwb;
	}

	/**
	 * 依次执行各子模板
	 */
	private void executeTemplates() {
		int length = reportMap.size();
		for (int i = 0; i < length; i++) {
			AnalyECReport report = ((TemplateReport) reportMap.getByIndex(i)).execute4Edit(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
