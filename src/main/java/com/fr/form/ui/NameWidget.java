package com.fr.form.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A widget that stands for the widget defined under a name, such as a parameter's.
 */
public class NameWidget extends Widget {
	private String name;

	/**
	 * This is used when reading XML, which sets the name from its attribute.
	 */
	public NameWidget() {
	}

	public NameWidget(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isEditor() {
		// A NameWidget counts as an editor, as the widget it stands for does.
		return true;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			name = reader.getAttrAsString("name", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.attr("name", name);
	}

	public boolean equals(Object o) {
		return super.equals(o) && com.fr.base.core.ComparatorUtils.equals(((NameWidget) o).name, name);
	}
}
