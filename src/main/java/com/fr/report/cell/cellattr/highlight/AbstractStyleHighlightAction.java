package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

/**
 * A highlight action that changes a cell's style; its priority is kept in its XML.
 */
public abstract class AbstractStyleHighlightAction extends AbstractHighlightAction {
	private int priority;

	protected AbstractStyleHighlightAction() {
	}

	protected AbstractStyleHighlightAction(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the style changed as the action says
	 */
	protected abstract Style modStyle(Style style);

	/**
	 * The cell's current style goes in and the returned one replaces it. A null cell is left
	 * alone.
	 */
	public void action(CellElement cellElement, Calculator calculator) {
		if (cellElement != null) {
			cellElement.setStyle(modStyle(cellElement.getStyle()));
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// An absent priority reads as 0, the field's default.
			priority = reader.getAttrAsInt("priority", 0);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("priority", priority);
	}
}
