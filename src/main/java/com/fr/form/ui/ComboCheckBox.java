package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A widget that picks several values from a list; it may give them as one string.
 */
public class ComboCheckBox extends FieldEditor {
	private boolean returnString = false;

	public void setReturnString(boolean returnString) {
		this.returnString = returnString;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			returnString = reader.getAttrAsBoolean("returnString", false);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.attr("returnString", returnString);
	}

	public boolean equals(Object o) {
		return super.equals(o) && returnString == ((ComboCheckBox) o).returnString;
	}
}
