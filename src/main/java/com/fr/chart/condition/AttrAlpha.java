/*
 * Holds one opacity value for a series, read from and written to the alpha attribute of an
 * AttrAlpha element.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The opacity of a series' fill, from 0 to 1.
 */
public class AttrAlpha implements DataSeriesCondition {
	private float alpha = 1f;

	public AttrAlpha() {
	}

	public AttrAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing alpha attribute reads as 1, fully opaque, the same as a new instance.
			alpha = reader.getAttrAsFloat("alpha", 1f);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AttrAlpha").attr("alpha", String.valueOf(alpha)).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		// Only the alpha value counts for equality.
		return o instanceof AttrAlpha && ComparatorUtils.equals(((AttrAlpha) o).alpha, alpha);
	}
}
