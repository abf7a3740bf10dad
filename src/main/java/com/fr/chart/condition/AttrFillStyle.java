/*
 * Holds an optional fill colour and writes it as the color attribute of an AttrFillStyle element,
 * leaving the attribute out when there is no colour.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * The colour a plot's area is filled with; none when null.
 */
public class AttrFillStyle implements DataSeriesCondition {
	private Color color = null;

	public AttrFillStyle() {
	}

	public AttrFillStyle(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing color attribute reads as null, so an element written without a colour
			// reads back as no fill.
			color = reader.getAttrAsColor("color", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrFillStyle");
		// Skipping the attribute for null keeps getRGB from being called on a null colour.
		if (color != null) {
			writer.attr("color", color.getRGB());
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof AttrFillStyle && ComparatorUtils.equals(((AttrFillStyle) o).color, color);
	}
}
