package com.fr.chart.attr;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.io.Serializable;

/**
 * The shadow drawn under the shapes of a plot's series: its colour, none when null. Written by writerXML as a Shadow element.
 */
public class Shadow implements XMLReadable, Cloneable, Serializable {
	private Color color = null;

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void readXML(XMLableReader reader) {
		// This reads the current element's attributes; a missing colour gives null, and then no
		// shadow is drawn.
		if (reader.isAttr()) {
			color = reader.getAttrAsColor("color", null);
		}
	}

	/**
	 * Writes the Shadow element.
	 */
	public void writerXML(XMLPrintWriter writer) {
		writer.startTAG("Shadow");
		if (color != null) {
			// Without a colour no attribute is written, and reading it back gives null.
			writer.attr("color", color.getRGB());
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof Shadow && ComparatorUtils.equals(((Shadow) o).color, color);
	}
}
