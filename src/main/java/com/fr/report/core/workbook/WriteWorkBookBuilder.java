/*
 * Executes each template through execute4Write and gathers the non-null WriteECReport results,
 * under their template names, into a WriteRWorkBook that also gets the workbook's table data and
 * web and export attributes.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.write.WriteRWorkBook;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;
import com.fr.report.WriteECReport;

import java.util.Map;

public class WriteWorkBookBuilder extends WorkBookBuilder {

	public WriteWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	public ResultReport executeReport(int i, TemplateReport templateReport) {
		// One template at a time; the slot is set only for a non-null result, so build can mix
		// these with setReport calls.
		WriteECReport report = templateReport.execute4Write(paramMap);
		if (report != null) {
			reports.set(i, report);
		}
		return report;
	}

	public ResultWorkBook build() {
		ResultWorkBook rwb = null;
		rwb = new WriteRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			// Skipping empty slots keeps templates that produced nothing out of the result.
			if (reports.get(i) != null) {
				((WriteRWorkBook) rwb).addReport(book.getReportName(i), (WriteECReport) reports.get(i));
			}
		}
		return rwb;
	}

	public int getType() {
		return 1;
	}

	public ResultWorkBook executeAndBuild() {
		// Re-executes every template on each call before assembling a new workbook.
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new WriteRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();
		for (int i = 0; i < length; i++) {
			if (reports.get(i) != null) {
				((WriteRWorkBook) rwb).addReport(book.getReportName(i), (WriteECReport) reports.get(i));
			}
		}
		return rwb;
	}

	/**
	 * 依次执行各子模板
	 */
	private void executeTemplates() {
		int length = reportMap.size();
		for (int i = 0; i < length; i++) {
			WriteECReport report = ((TemplateReport) reportMap.getByIndex(i)).execute4Write(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
