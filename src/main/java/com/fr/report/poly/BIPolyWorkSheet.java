/*
 * Poly worksheet whose execute4BI builds a PolyAnalyReport from itself and the parameters;
 * execute4Analysis keeps the inherited behaviour.
 */
package com.fr.report.poly;

import com.fr.report.AnalyReport;
import com.fr.report.BIAnalyReport;
import com.fr.report.BITemplateReport;
import com.fr.report.core.analysis.PolyAnalyReport;

import java.util.Map;

public class BIPolyWorkSheet extends PolyWorkSheet implements BITemplateReport {

	@Override
	public AnalyReport execute4Analysis(Map parameterMap) {
		return super.execute4Analysis(parameterMap);
	}

	@Override
	public BIAnalyReport execute4BI(Map parameterMap) {
		return new PolyAnalyReport(this, parameterMap).generateReport();
	}

}
