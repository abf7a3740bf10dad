package com.fr.report.cell;

import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.FormCellElementAttribute;

/**
 * A cell of a form result, which may hold a widget. Where it sits is up to the subclass.
 */
public abstract class AbstractFormCellElement extends AbstractWidgetCellElement implements FormCellElement {

	/**
	 * The widget is kept under the form attribute key, apart from the page keys.
	 */
	protected CellElementAttribute getWidgetAttr() {
		return FormCellElementAttribute.WIDGET;
	}

	/**
	 * Each getter names the form key its attribute is stored under.
	 */
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return FormCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	protected CellElementAttribute getCellGUIAttrAttr() {
		return FormCellElementAttribute.CELLGUIATTR;
	}

	protected CellElementAttribute getPageAttr() {
		return FormCellElementAttribute.PAGE;
	}

	/**
	 * Form cells save their value as it is, with no change.
	 */
	protected Object dealWithSaveValue4Compatible(Object value) {
		return value;
	}
}
