/*
 * Executes a workbook's templates as BI poly sheets and gathers the BIAnalyReport results, under
 * their template names, into a BIAnalyResultWorkBook that also gets the workbook's table data and
 * web and export attributes. Results are kept by report index, filled singly by executeReport or
 * together by executeAndBuild before assembly.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.bianalysis.BIAnalyResultWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.BIAnalyReport;
import com.fr.report.BITemplateReport;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;
import com.fr.report.poly.BIPolyWorkSheet;

import java.util.Map;

public class BIAnalysisWorkBookBuilder extends WorkBookBuilder {

	public BIAnalysisWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	/**
	 * 执行Report
	 *
	 * @param i              序号
	 * @param templateReport 模板报表
	 * @return 结果报表BIAnalyReport
	 */
	public ResultReport executeReport(int i, TemplateReport templateReport) {
		// The template must be a BIPolyWorkSheet, otherwise the cast throws ClassCastException.
		BIAnalyReport report = ((BIPolyWorkSheet) templateReport).execute4BI(paramMap);
		if (report != null) {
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
		rwb = new BIAnalyResultWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			BIAnalyReport rs = (BIAnalyReport) reports.get(i);
			// Slots still null, because a template returned nothing or was never executed, are
			// skipped.
			if (rs != null) {
				((BIAnalyResultWorkBook) rwb).addReport(book.getReportName(i), rs);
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
	 * Each call re-executes all templates and builds a new workbook.
	 */
	public ResultWorkBook executeAndBuild() {
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new BIAnalyResultWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			BIAnalyReport rs = (BIAnalyReport) reports.get(i);
			if (rs != null) {
				((BIAnalyResultWorkBook) rwb).addReport(book.getReportName(i), rs);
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

			// Here each template only needs to be a BITemplateReport; a null result keeps whatever
			// the slot already held.
			BIAnalyReport report = ((BITemplateReport) reportMap.getByIndex(i)).execute4BI(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
