/*
 * Holds one colour, white by default, kept in XML as the color attribute's packed ARGB int;
 * equality and hash go by the colour alone.
 */
package com.fr.base.background;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * A background of one colour, written as its RGB value.
 */
public class ColorBackground extends Background {
	private Color color = Color.WHITE;

	public ColorBackground() {
	}

	private ColorBackground(Color color) {
		this.color = color;
	}

	public static ColorBackground getInstance(Color color) {
		return new ColorBackground(color);
	}

	public Color getColor() {
		return color;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The true flag keeps the alpha byte that getRGB wrote, and a missing attribute reads
			// as opaque white.
			color = new Color(reader.getAttrAsInt("color", Color.WHITE.getRGB()), true);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("color", color.getRGB());
	}

	public boolean equals(Object o) {
		return o instanceof ColorBackground && ((ColorBackground) o).color.equals(color);
	}

	public int hashCode() {
		return color.hashCode();
	}
}
