package com.fr.main.impl;

import com.fr.main.bianalysis.BIAnalyResultWorkBook;
import com.fr.report.core.workbook.BIAnalysisWorkBookBuilder;

import java.util.Map;

/**
 * The workbook of a BI table widget: block sheets of BI table blocks, run for BI analysis.
 */
public class BIWorkBook extends WorkBook {

	/**
	 * @return the BI analysis result of each sheet (BITemplateReport.execute4BI) with the
	 * parameters
	 */
	public BIAnalyResultWorkBook execute4BI(Map parameterMap) {
		// The cast relies on BIAnalysisWorkBookBuilder building a BIAnalyResultWorkBook. Any other
		// result throws ClassCastException here.
		return (BIAnalyResultWorkBook) new BIAnalysisWorkBookBuilder(this, parameterMap).executeAndBuild();
	}
}
