package com.fr.report.cell;

import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.PageCellElementAttribute;

/**
 * A cell of a page result: its value is the one shown, with its style, hyperlinks, GUI and page
 * attributes. Where it sits is up to the subclass.
 */
public abstract class AbstractPageCellElement extends AbstractCellElement implements ResultCellElement {

	/**
	 * Page cells keep their attributes under the page keys; no widget key is given here.
	 */
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return PageCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	protected CellElementAttribute getCellGUIAttrAttr() {
		return PageCellElementAttribute.CELLGUIATTR;
	}

	protected CellElementAttribute getPageAttr() {
		return PageCellElementAttribute.PAGE;
	}

	/**
	 * Page cells save their value as it is, with no change.
	 */
	protected Object dealWithSaveValue4Compatible(Object value) {
		return value;
	}
}
