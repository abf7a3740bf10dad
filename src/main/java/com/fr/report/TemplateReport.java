package com.fr.report;

import java.util.Map;

/**
 * A report of a template workbook, as read from and written to its file, that runs with parameters
 * into a result report of each kind: page, write, form and analysis (the last also as edited).
 */
public interface TemplateReport extends Report {

	public PageReport execute(Map parameterMap);

	public WriteECReport execute4Write(Map parameterMap);

	public FormECReport execute4Form(Map parameterMap);

	public AnalyReport execute4Analysis(Map parameterMap);

	/**
	 * Gives the analysis result as one grid of cells that can be edited further.
	 */
	public AnalyECReport execute4Edit(Map parameterMap);
}
