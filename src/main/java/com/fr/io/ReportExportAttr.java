package com.fr.io;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The export settings of a workbook, handed from the template to its results. No exporter in the
 * build reads a setting of it yet, so it holds none and writes an empty ReportExportAttr element.
 */
public class ReportExportAttr implements XMLable {

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
		// Written even though empty, so a book read back keeps a ReportExportAttr and writes it
		// again.
		writer.startTAG("ReportExportAttr").end();
	}

	/**
	 * It holds no state, so the shallow copy is complete.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
