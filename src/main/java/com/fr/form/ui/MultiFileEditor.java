/*
 * Adds a limit on the number of uploaded files to the field editor. The limit is read and written
 * as the maxLength attribute after the superclass's own, with -1, also the default, for no limit.
 * equals compares it too.
 */
package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A widget that uploads files, at most maxLength of them (-1: no limit).
 */
public class MultiFileEditor extends FieldEditor {
	private int maxLength = -1;

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			maxLength = reader.getAttrAsInt("maxLength", -1);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.attr("maxLength", maxLength);
	}

	public boolean equals(Object o) {
		return super.equals(o) && maxLength == ((MultiFileEditor) o).maxLength;
	}
}
