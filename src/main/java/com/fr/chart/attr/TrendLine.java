/*
 * Holds a trend line's name and line style and moves them to and from XML. writeXML puts the name
 * as an attribute of a TrendLine element and nests the style's own XML inside it. readXML takes
 * the name on the attribute pass and reads a LineStyleInfo child into a fresh LineStyleInfo.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A trend line of a series: its name, shown in the legend, and how it is drawn. Written as a
 * TrendLine element.
 */
public class TrendLine implements XMLable {
	private String trendLineName = "";
	private LineStyleInfo lineStyleInfo = new LineStyleInfo();

	public TrendLine() {
	}

	public TrendLine(String trendLineName) {
		this.trendLineName = trendLineName;
	}

	public String getTrendLineName() {
		return trendLineName;
	}

	public LineStyleInfo getLineStyleInfo() {
		return lineStyleInfo;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing name attribute reads as the empty string, matching the field default.
			trendLineName = reader.getAttrAsString("name", "");
		} else if ("LineStyleInfo".equals(reader.getTagName())) {
			lineStyleInfo = (LineStyleInfo) reader.readXMLObject(new LineStyleInfo());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("TrendLine").attr("name", trendLineName);
		lineStyleInfo.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		TrendLine cloned = (TrendLine) super.clone();
		// The style is cloned so the copy can change it without touching this line. The name is an
		// immutable String and can be shared.
		cloned.lineStyleInfo = (LineStyleInfo) lineStyleInfo.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof TrendLine && ComparatorUtils.equals(((TrendLine) o).trendLineName, trendLineName)
				&& ComparatorUtils.equals(((TrendLine) o).lineStyleInfo, lineStyleInfo);
	}
}
