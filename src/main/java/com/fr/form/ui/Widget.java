package com.fr.form.ui;

import com.fr.base.Formula;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScript;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.Listener;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A control of a form or of a cell that is filled in: it has a name, by which parameters and
 * scripts find it, and the listeners of its events (Listener elements holding a JavaScript).
 */
public abstract class Widget implements XMLable {
	protected String widgetName;
	/**
	 * Listeners are kept in the order their elements are read.
	 */
	private List listeners = new ArrayList();

	public String getWidgetName() {
		return widgetName;
	}

	/**
	 * @return whether the widget edits a value
	 */
	public abstract boolean isEditor();

	/**
	 * @return what the page's script makes the widget of: its type (the class's simple name) and
	 * its name
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator calculator) {
		// The type is the runtime class's simple name, so each subclass reaches the page under its
		// own name.
		return new JSONObject().put("type", getClass().getSimpleName()).put("widgetName", widgetName);
	}

	/**
	 * @return the value as the page's script takes it: a formula by its result, a date as
	 * yyyy-MM-dd HH:mm:ss text
	 */
	public Object value2Config(Object value, Calculator calculator) {
		// A formula is replaced by its result first, so a formula that gives a date is formatted
		// too.
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		// Null goes to the page as empty text.
		return value == null ? "" : value;
	}

	public int getListenerSize() {
		return listeners.size();
	}

	public Listener getListener(int index) {
		return (Listener) listeners.get(index);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			widgetName = reader.getAttrAsString("widgetName", null);
		} else if ("Listener".equals(reader.getTagName())) {
			// Only JavaScript children of a Listener element become listeners, one Listener for
			// each.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode() && "JavaScript".equals(child.getTagName())) {
						listeners.add(new Listener((JavaScript) BaseXMLUtils.readXMLable(child)));
					}
				}
			});
		}
	}

	/**
	 * Writes the widget's attributes into the element that is open.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("widgetName", widgetName);
	}

	public boolean equals(Object o) {
		// Widgets are equal only when they have the very same class and name. Listeners are not
		// compared.
		return o != null && o.getClass() == getClass() && ComparatorUtils.equals(((Widget) o).widgetName, widgetName);
	}

	public int hashCode() {
		return widgetName == null ? 0 : widgetName.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		Widget cloned = (Widget) super.clone();
		// The clone gets its own list, but the listeners in it are shared.
		cloned.listeners = new ArrayList(listeners);
		return cloned;
	}
}
