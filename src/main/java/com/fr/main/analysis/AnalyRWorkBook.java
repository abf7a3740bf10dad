/*
 * Result workbook for analysis runs. Its typed addReport takes AnalyReport, and its root element
 * wraps only the common book content.
 */
package com.fr.main.analysis;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.AbstractResWorkBook;
import com.fr.report.AnalyReport;

import java.util.Map;

/**
 * The result workbook of the analysis reports of a template.
 */
public class AnalyRWorkBook extends AbstractResWorkBook implements AnalyWorkBook {
	/**
	 * FormRWorkBook uses this same root tag, so the tag alone does not tell the two books apart.
	 */
	public static final String XML_TAG = "RWorkBook";

	public AnalyRWorkBook(Map parameterMap) {
		super(parameterMap);
	}

	public void addReport(String name, AnalyReport report) {
		super.addReport(name, report);
	}

	public String openTag() {
		return XML_TAG;
	}

	public void mainContentWriteXML(XMLPrintWriter writer) {
		writeCommonXML(writer);
	}
}
