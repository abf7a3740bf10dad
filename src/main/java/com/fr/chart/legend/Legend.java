package com.fr.chart.legend;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;

/**
 * The legend of a plot and the side of the chart it stands on (1 top, 2 left, 3 bottom, 4
 * right). Written as a Legend element.
 */
public class Legend implements XMLable {
	/**
	 * Defaults to 4, the right side. Reading an element with no position attribute also gives 4.
	 */
	private int position = 4;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public LegendGlyph createLegendGlyph(LegendItem[] items) {
		return new LegendGlyph(position, items);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Missing attribute gives 4, the same as a new Legend.
			position = reader.getAttrAsInt("position", 4);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Legend").attr("position", position).end();
	}

	public Object clone() throws CloneNotSupportedException {
		// The only field is an int, so the shallow copy is already complete.
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof Legend && ((Legend) o).position == position;
	}
}
