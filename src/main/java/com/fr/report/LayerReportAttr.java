package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Marks a sheet as a layer report, one paged by its data as it is read: how many rows a page
 * takes.
 */
public class LayerReportAttr implements XMLable {
	/**
	 * Thirty rows a page unless the file gives another count.
	 */
	private int countPerPage = 30;

	public int getCountPerPage() {
		return countPerPage;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing countPerPage falls back to 30.
			countPerPage = reader.getAttrAsInt("countPerPage", 30);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("LayerReportAttr").attr("countPerPage", countPerPage).end();
	}

	/**
	 * A shallow copy is enough, as the only field is an int.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
