package com.fr.chart.attr;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.Serializable;

/**
 * The light drawn round a series' shape when the page's pointer is on it: its colour, none when null. Written by writerXML as a OuterLight element.
 */
public class OuterLight implements XMLReadable, Cloneable, Serializable {
	private Color color = null;

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void readXML(XMLableReader reader) {
		// This reads the current element's attributes; a missing colour gives null, and then no
		// light is drawn.
		if (reader.isAttr()) {
			color = reader.getAttrAsColor("color", null);
		}
	}

	/**
	 * Writes the OuterLight element.
	 */
	public void writerXML(XMLPrintWriter writer) {
		writer.startTAG("OuterLight");
		if (color != null) {
			// Without a colour no attribute is written, and reading it back gives null. The colour
			// is written as its getRGB int.
			writer.attr("color", color.getRGB());
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof OuterLight && ComparatorUtils.equals(((OuterLight) o).color, color);
	}
}
