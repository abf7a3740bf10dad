/*
 * Holds a series' colour and writes it as the seriesColor attribute of an AttrColor element,
 * packed into one RGB integer.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * The colour of a series' lines and markers.
 */
public class AttrColor implements DataSeriesCondition {
	private Color seriesColor = Color.BLACK;

	public AttrColor() {
	}

	public AttrColor(Color seriesColor) {
		this.seriesColor = seriesColor;
	}

	public Color getSeriesColor() {
		return seriesColor;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as black, the field's default.
			seriesColor = reader.getAttrAsColor("seriesColor", Color.BLACK);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// getRGB packs alpha, red, green and blue into one int, so seriesColor must be non-null
		// whenever this is written.
		writer.startTAG("AttrColor").attr("seriesColor", seriesColor.getRGB()).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof AttrColor && ComparatorUtils.equals(((AttrColor) o).seriesColor, seriesColor);
	}
}
