package com.fr.report.cell.cellattr.highlight;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

/**
 * What a highlight does to a cell whose condition holds: change its value, style, size, widget...
 */
public abstract class AbstractHighlightAction implements XMLable {

	public abstract void action(CellElement cellElement, Calculator calculator);

	/**
	 * Empty, so an action with nothing to keep need not override the XML methods.
	 */
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
