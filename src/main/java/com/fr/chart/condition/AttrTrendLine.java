/*
 * Keeps an ordered list of ConditionTrendLine objects, each read from and written as a child
 * element of an AttrTrendLine element, in list order.
 */
package com.fr.chart.condition;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The trend lines of a series, each shown as an item of the legend.
 */
public class AttrTrendLine implements DataSeriesCondition {
	private List lines = new ArrayList();

	public void add(ConditionTrendLine line) {
		lines.add(line);
	}

	public int size() {
		return lines.size();
	}

	public ConditionTrendLine get(int index) {
		return (ConditionTrendLine) lines.get(index);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "ConditionTrendLine".equals(reader.getTagName())) {
			// Each ConditionTrendLine child is appended, so reading into an instance that already
			// has lines adds to them.
			lines.add(reader.readXMLObject(new ConditionTrendLine()));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrTrendLine");
		for (int i = 0; i < lines.size(); i++) {
			get(i).writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		AttrTrendLine cloned = (AttrTrendLine) super.clone();
		// super.clone copies only the list reference, so the copy gets a list of its own; adding
		// to or removing from it leaves the original's list alone, and each line is cloned as
		// well.
		cloned.lines = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			cloned.lines.add(get(i).clone());
		}
		return cloned;
	}

	public boolean equals(Object o) {
		// Equality is list equality, so the same lines in a different order are not equal.
		return o instanceof AttrTrendLine && ((AttrTrendLine) o).lines.equals(lines);
	}
}
