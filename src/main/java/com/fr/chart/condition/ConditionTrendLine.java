/*
 * Holds one TrendLine and reads, writes, clones and compares through it, writing a
 * ConditionTrendLine element around the line's own XML.
 */
package com.fr.chart.condition;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TrendLine;

/**
 * One trend line that an AttrTrendLine gives a series. Written as a ConditionTrendLine element.
 */
public class ConditionTrendLine implements XMLable {
	private TrendLine line = new TrendLine();

	public ConditionTrendLine() {
	}

	public ConditionTrendLine(TrendLine line) {
		// The line must not be null, since writeXML and clone call methods on it.
		this.line = line;
	}

	public TrendLine getLine() {
		return line;
	}

	public void readXML(XMLableReader reader) {
		// Only a TrendLine child replaces the line; any other tag or attribute keeps the line
		// already held.
		if (reader.isChildNode() && "TrendLine".equals(reader.getTagName())) {
			line = (TrendLine) reader.readXMLObject(new TrendLine());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ConditionTrendLine");
		line.writeXML(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ConditionTrendLine cloned = (ConditionTrendLine) super.clone();
		// The copy gets the line's own clone rather than the TrendLine object the original holds.
		cloned.line = (TrendLine) line.clone();
		return cloned;
	}

	public boolean equals(Object o) {
		return o instanceof ConditionTrendLine && ComparatorUtils.equals(((ConditionTrendLine) o).line, line);
	}
}
