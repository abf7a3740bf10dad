/*
 * Result workbook for form runs. Its typed addReport takes FormECReport, and its root element
 * wraps only the common book content.
 */
package com.fr.main.form;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.AbstractResWorkBook;
import com.fr.report.FormECReport;

import java.util.Map;

/**
 * The result workbook of the form reports of a template.
 */
public class FormRWorkBook extends AbstractResWorkBook implements FormWorkBook {
	/**
	 * AnalyRWorkBook uses this same root tag, so the tag alone does not tell the two books apart.
	 */
	public static final String XML_TAG = "RWorkBook";

	public FormRWorkBook(Map parameterMap) {
		super(parameterMap);
	}

	public void addReport(String name, FormECReport report) {
		super.addReport(name, report);
	}

	public String openTag() {
		return XML_TAG;
	}

	/**
	 * Writes the data sets, reports and web and export settings; the base writeXML adds the
	 * StyleList after this.
	 */
	public void mainContentWriteXML(XMLPrintWriter writer) {
		writeCommonXML(writer);
	}
}
