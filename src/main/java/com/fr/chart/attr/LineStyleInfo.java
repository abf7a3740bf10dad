/*
 * Wraps a chart line's colour in an AttrColor. It is written nested inside a LineStyleInfo element
 * and read back from that element's AttrColor child. clone and equals both go by this colour
 * object.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrColor;

/**
 * How a line of a chart (a trend line) is drawn: its colour. Written as a LineStyleInfo element.
 */
public class LineStyleInfo implements XMLable {
	/**
	 * Set at construction and replaced only by a read AttrColor, so writeXML and clone use it
	 * without a null check.
	 */
	private AttrColor attrLineColor = new AttrColor();

	public AttrColor getAttrLineColor() {
		return attrLineColor;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "AttrColor".equals(reader.getTagName())) {
			attrLineColor = (AttrColor) reader.readXMLObject(new AttrColor());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("LineStyleInfo");
		attrLineColor.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		LineStyleInfo cloned = (LineStyleInfo) super.clone();
		// The colour is cloned too, so changing the copy's colour leaves this instance untouched.
		cloned.attrLineColor = (AttrColor) attrLineColor.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof LineStyleInfo && ComparatorUtils.equals(((LineStyleInfo) o).attrLineColor, attrLineColor);
	}
}
