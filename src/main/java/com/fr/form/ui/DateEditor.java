package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A widget that edits a date, shown in its format.
 */
public class DateEditor extends FieldEditor {
	/**
	 * The format is yyyy-MM-dd unless the XML gives another.
	 */
	private String format = "yyyy-MM-dd";

	/**
	 * @return the pattern the date is shown in
	 */
	public String getFormatText() {
		return format;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			// A missing attribute reads as the same default.
			format = reader.getAttrAsString("format", "yyyy-MM-dd");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.attr("format", format);
	}

	public boolean equals(Object o) {
		return super.equals(o) && com.fr.base.core.ComparatorUtils.equals(format, ((DateEditor) o).format);
	}
}
