/*
 * A result workbook written under the RWorkBook tag, whose XML body is only the common part the
 * superclass writes; reports are added by name through the superclass.
 */
package com.fr.main.write;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.AbstractResWorkBook;
import com.fr.report.WriteECReport;

import java.util.Map;

/**
 * The result workbook of the fill-in (write) reports of a template.
 */
public class WriteRWorkBook extends AbstractResWorkBook implements WriteWorkBook {
	public static final String XML_TAG = "RWorkBook";

	public WriteRWorkBook(Map parameterMap) {
		super(parameterMap);
	}

	public void addReport(String name, WriteECReport report) {
		super.addReport(name, report);
	}

	public String openTag() {
		return XML_TAG;
	}

	public void mainContentWriteXML(XMLPrintWriter writer) {
		writeCommonXML(writer);
	}
}
