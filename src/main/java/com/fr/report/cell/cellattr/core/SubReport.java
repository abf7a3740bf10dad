package com.fr.report.cell.cellattr.core;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A cell value that stands for another template, by its path under the reportlets folder, shown
 * inside the cell.
 */
public class SubReport implements XMLable {
	private String path;

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			path = reader.getAttrAsString("path", null);
		}
	}

	/**
	 * Writes only the path attribute; the caller opens and closes the tag. An absent path
	 * attribute reads as null.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("path", path);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
