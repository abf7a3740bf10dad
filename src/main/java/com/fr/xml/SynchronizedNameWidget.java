package com.fr.xml;

import com.fr.form.ui.NameWidget;
import com.fr.form.ui.Widget;

/**
 * The widgets of the parameters of the workbook being read, by name: older files kept a parameter
 * in a cell where newer ones keep the widget that edits it.
 */
public class SynchronizedNameWidget {

	private SynchronizedNameWidget() {
	}

	/**
	 * @return the widget that stands for the parameter's own widget
	 */
	public static Widget get(String name) {
		// A new NameWidget on each call, so two calls with one name give two objects.
		return new NameWidget(name);
	}
}
