/*
 * Executes each template through execute4Form and collects the FormECReport results, by report
 * index, into a FormRWorkBook that also gets the workbook's table data and web and export
 * attributes.
 */
package com.fr.report.core.workbook;

import com.fr.main.ResultWorkBook;
import com.fr.main.form.FormRWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.FormECReport;
import com.fr.report.ResultReport;
import com.fr.report.TemplateReport;

import java.util.Map;

public class FormWorkBookBuilder extends WorkBookBuilder {

	public FormWorkBookBuilder(WorkBook book, Map map) {
		super(book, map);
	}

	public int getType() {
		return 2;
	}

	public ResultReport executeReport(int i, TemplateReport templateReport) {
		FormECReport report = templateReport.execute4Form(paramMap);
		if (report != null) {
			reports.set(i, report);
		}
		return report;
	}

	public ResultWorkBook build() {
		ResultWorkBook rwb = null;
		rwb = new FormRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();

		// Every slot is added, so a template that returned nothing is passed on as null.
		for (int i = 0; i < length; i++) {
			((FormRWorkBook) rwb).addReport(book.getReportName(i), (FormECReport) reports.get(i));
		}
		return rwb;
	}

	public ResultWorkBook executeAndBuild() {
		executeTemplates();
		ResultWorkBook rwb = null;
		rwb = new FormRWorkBook(paramMap);
		copyAttributes(rwb);
		int length = reports.size();

		for (int i = 0; i < length; i++) {
			((FormRWorkBook) rwb).addReport(book.getReportName(i), (FormECReport) reports.get(i));
		}
		return rwb;
	}

	private void executeTemplates() {
		int length = reportMap.size();
		for (int i = 0; i < length; i++) {
			// Slots are filled in reportMap order, which init builds in book order, so index i
			// lines up with getReportName(i) in the assembly loop.
			FormECReport report = ((TemplateReport) reportMap.getByIndex(i)).execute4Form(paramMap);
			if (null != report) {
				reports.set(i, report);
			}
		}
	}
}
