/*
 * Holds the background a series' shapes are filled with, kept as a nested Background child of an
 * AttrBackground element rather than as an attribute. The field may be null.
 */
package com.fr.chart.condition;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * What a series' shapes (slices, areas) are filled with.
 */
public class AttrBackground implements DataSeriesCondition {
	private Background seriesBackground;

	public AttrBackground() {
	}

	public AttrBackground(Background seriesBackground) {
		this.seriesBackground = seriesBackground;
	}

	public Background getSeriesBackground() {
		return seriesBackground;
	}

	public void readXML(XMLableReader reader) {
		// Only a Background child node is read, and every other tag is ignored, so an element
		// without one leaves the background null.
		if (reader.isChildNode() && "Background".equals(reader.getTagName())) {
			seriesBackground = BaseXMLUtils.readBackground(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrBackground");
		// A null background is written as an empty element, which reads back with a null
		// background.
		if (seriesBackground != null) {
			BaseXMLUtils.writeBackground(writer, seriesBackground);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof AttrBackground && ComparatorUtils.equals(((AttrBackground) o).seriesBackground, seriesBackground);
	}
}
