/*
 * Holds one integer line style for a series and reads and writes it as the lineStyle attribute of
 * an AttrLineStyle element.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The line style of the line through a series' points: 0 for none, else its width.
 */
public class AttrLineStyle implements DataSeriesCondition {
	private int lineStyle = 0;

	public AttrLineStyle() {
	}

	public AttrLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as 0, the same as a new instance, which by the class's
			// rule means no line is drawn.
			lineStyle = reader.getAttrAsInt("lineStyle", 0);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrLineStyle").attr("lineStyle", lineStyle).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		// Two instances are equal when their line style numbers match.
		return o instanceof AttrLineStyle && ComparatorUtils.equals(((AttrLineStyle) o).lineStyle, lineStyle);
	}
}
