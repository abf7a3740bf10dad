/*
 * Keeps as a plain string which value axis a series is measured on, and reads and writes it as the
 * axisPosition attribute of an AttrAxisPosition element.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The value axis a series is measured on: "LEFT" (the y axis) or "RIGHT" (the second axis).
 */
public class AttrAxisPosition implements DataSeriesCondition {
	private String axisPosition = "LEFT";

	public AttrAxisPosition() {
	}

	public AttrAxisPosition(String axisPosition) {
		this.axisPosition = axisPosition;
	}

	public String getAxisPosition() {
		return axisPosition;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as "LEFT", the field's default, so a bare element puts the
			// series on the y axis.
			axisPosition = reader.getAttrAsString("axisPosition", "LEFT");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrAxisPosition").attr("axisPosition", axisPosition).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		// Equality rests on the position string alone.
		return o instanceof AttrAxisPosition && ComparatorUtils.equals(((AttrAxisPosition) o).axisPosition, axisPosition);
	}
}
