/*
 * Executes a workbook's template reports for analysis and gathers them into an AnalyRWorkBook that
 * also gets the workbook's table data and web and export attributes. Results sit in slots by
 * report index, filled one at a time by executeReport or all at once by executeAndBuild.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.AnalyReport;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;

import java.util.Map;

/**
 * Analysis builder; executeReport and executeTemplates both
 * call execute4Analysis on any TemplateReport.
 */
public class AnalysisWorkBookBuilder extends WorkBookBuilder {

	public AnalysisWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	public ResultReport executeReport(int i, TemplateReport templateReport) {
		// Called through TemplateReport, so any template type is accepted.
		AnalyReport report = templateReport.execute4Analysis(paramMap);
		if (report != null) {
			// A null result leaves the slot as it was, so an earlier result for that index is
			// kept.
			reports.set(i, report);
		}
		return report;
	}

	/**
	 * 构造结果工作簿
	 *
	 * @return 结果工作簿ResultWorkBook
	 */
	public ResultWorkBook build() {
		ResultWorkBook rwb = null;
		rwb = new AnalyRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			AnalyReport rs = (AnalyReport) reports.get(i);
			// Empty slots are skipped; each added report keeps its template's name.
			if (rs != null) {
				((AnalyRWorkBook) rwb).addReport(book.getReportName(i), rs);
			}
		}
		return rwb;
	}

	/**
	 * 返回结果工作簿类型
	 *
	 * @return 类型
	 */
	public int getType() {
		return 3;
	}

	/**
	 * Runs every template first, then assembles exactly as build does; each call creates a new
	 * result workbook.
	 */
	public ResultWorkBook executeAndBuild() {
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new AnalyRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			AnalyReport rs = (AnalyReport) reports.get(i);
			if (rs != null) {
				((AnalyRWorkBook) rwb).addReport(book.getReportName(i), rs);
			}
		}
		return rwb;
	}

	/**
	 * 依次执行各子模板
	 */
	protected void executeTemplates() {
		int length = reportMap.size();
		for (int i = 0; i < length; i++) {
			AnalyReport report = ((TemplateReport) reportMap.getByIndex(i)).execute4Analysis(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
