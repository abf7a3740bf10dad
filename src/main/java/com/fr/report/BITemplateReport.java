package com.fr.report;

import java.util.Map;

/**
 * A template sheet that runs into a BI analysis report.
 */
public interface BITemplateReport extends TemplateReport {

	/**
	 * Runs the sheet with the parameters into its BI analysis report.
	 */
	public BIAnalyReport execute4BI(Map parameterMap);
}
