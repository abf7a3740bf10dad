/*
 * Holds an ordered list of widgets and moves it to and from XML, each entry as a Widget element in
 * list order. Equality and hash code follow the list, and clone copies every widget, so a copy
 * shares neither the list nor any widget with the original.
 */
package com.fr.main.parameter;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel where a template's parameters are filled in: its widgets, in order.
 */
public class FormParameterUI implements XMLable {
	private List<Widget> widgets = new ArrayList<Widget>();

	public Widget getWidget(int index) {
		return widgets.get(index);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Clearing on the attribute step drops widgets from an earlier read, so reading into a
			// used instance replaces its widgets.
			widgets.clear();
		} else if ("Widget".equals(reader.getTagName())) {
			Widget widget = (Widget) BaseXMLUtils.readXMLable(reader);
			// An element that reads back as null is skipped, so the list never holds null.
			if (widget != null) {
				widgets.add(widget);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		for (int i = 0; i < widgets.size(); i++) {
			BaseXMLUtils.writeXMLable(writer, widgets.get(i), "Widget");
		}
	}

	public boolean equals(Object o) {
		return o instanceof FormParameterUI && ((FormParameterUI) o).widgets.equals(widgets);
	}

	public int hashCode() {
		return widgets.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		FormParameterUI cloned = (FormParameterUI) super.clone();
		cloned.widgets = new ArrayList<Widget>();
		for (int i = 0; i < widgets.size(); i++) {
			cloned.widgets.add((Widget) widgets.get(i).clone());
		}
		return cloned;
	}
}
