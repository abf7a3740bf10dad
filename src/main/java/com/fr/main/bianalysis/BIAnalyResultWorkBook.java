package com.fr.main.bianalysis;

import com.fr.main.analysis.AnalyRWorkBook;
import com.fr.report.BIAnalyReport;

import java.util.Map;

/**
 * The result workbook of a BI workbook: its sheets' BI analysis reports.
 */
public class BIAnalyResultWorkBook extends AnalyRWorkBook {

	public BIAnalyResultWorkBook(Map parameterMap) {
		super(parameterMap);
	}

	public void addReport(String name, BIAnalyReport report) {
		super.addReport(name, report);
	}

	public BIAnalyReport getBIAnalyReport(int index) {
		// Throws ClassCastException if a report other than a BIAnalyReport was added through an
		// inherited addReport.
		return (BIAnalyReport) getResultReport(index);
	}
}
