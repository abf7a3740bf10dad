package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A widget that picks several values from the options of its dictionary; it may give them as one
 * string.
 */
public class ComboCheckBox extends WriteUnableRepeatEditor {
	private boolean returnString = false;

	public void setReturnString(boolean returnString) {
		this.returnString = returnString;
	}

	public int[] getValueType() {
		// This takes the same codes as ButtonGroup: text, data binding and formula.
		return new int[]{1, 2, 3};
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			returnString = reader.getAttrAsBoolean("returnString", false);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The flag is written after the widget's own attributes, in the same element.
		writer.attr("returnString", returnString);
	}

	public boolean equals(Object o) {
		return super.equals(o) && returnString == ((ComboCheckBox) o).returnString;
	}
}
