package com.fr.startchart;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

/**
 * Stand-in for the chart engine's collection of charts held in a cell or a block: the chart
 * engine (its plots, data definitions and painting) is not part of this build, so a collection
 * holds no chart and has no formula to work out.
 */
public class ChartCollection implements XMLable {

	/**
	 * Works out the formulas of the charts' data definitions; there are none here.
	 */
	public void dealFormula(Calculator calculator) {
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
