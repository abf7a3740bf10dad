package com.fr.report.cell;

import com.fr.form.ui.Widget;

/**
 * A cell that may hold a widget, the editor of its value.
 */
public interface WidgetAttrElem {

	/**
	 * Template, form and write cells all carry their widgets through this.
	 */
	public Widget getWidget();

	public void setWidget(Widget widget);
}
