package com.fr.form.ui;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A control of a form or of a cell that is filled in: it has a name, by which parameters and
 * scripts find it.
 */
public abstract class Widget implements XMLable {
	protected String widgetName;

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	/**
	 * @return whether the widget edits a value
	 */
	public abstract boolean isEditor();

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			widgetName = reader.getAttrAsString("widgetName", null);
		}
	}

	/**
	 * Writes the widget's attributes into the element that is open.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("widgetName", widgetName);
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ComparatorUtils.equals(((Widget) o).widgetName, widgetName);
	}

	public int hashCode() {
		return widgetName == null ? 0 : widgetName.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
