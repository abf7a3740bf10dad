/*
 * Holds the type name of the marker drawn at a series' points, and reads and writes it as the
 * markerType attribute of an AttrMarkerType element.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The marker drawn at a series' points, by its type name (see MarkerFactory).
 */
public class AttrMarkerType implements DataSeriesCondition {
	private String markerType = "RoundMarker";

	public AttrMarkerType() {
	}

	public AttrMarkerType(String markerType) {
		this.markerType = markerType;
	}

	public String getMarkerType() {
		return markerType;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as "RoundMarker", the field's default, so a bare element
			// still gets that marker type.
			markerType = reader.getAttrAsString("markerType", "RoundMarker");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrMarkerType").attr("markerType", markerType).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		// Equality rests on the type name string alone.
		return o instanceof AttrMarkerType && ComparatorUtils.equals(((AttrMarkerType) o).markerType, markerType);
	}
}
