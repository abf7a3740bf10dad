/*
 * Holds a border style and colour shared by chart parts. They are read from and written as
 * attributes of a GI element, and two instances are compared by these two values.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;

/**
 * What the parts of a chart share: the border drawn round them, its line style (0 for none) and
 * colour. Written as a GI element.
 */
public abstract class GeneralInfo implements XMLable {
	/**
	 * 0 is the default both here and when the attribute is missing on read.
	 */
	private int borderStyle = 0;
	private Color borderColor = null;

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void readXML(XMLableReader reader) {
		// Only a GI child element is read, and both values are reset from its attributes, so a
		// missing borderColor clears an earlier colour to null.
		if (reader.isChildNode() && "GI".equals(reader.getTagName())) {
			borderStyle = reader.getAttrAsInt("borderStyle", 0);
			borderColor = reader.getAttrAsColor("borderColor", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("GI").attr("borderStyle", borderStyle);
		// A null colour is written as no attribute, which reads back as null; a colour is stored
		// as its packed RGB int.
		if (borderColor != null) {
			writer.attr("borderColor", borderColor.getRGB());
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// A field-by-field copy is enough here: an int and a java.awt.Color, whose instances
		// cannot be changed.
		return super.clone();
	}

	/**
	 * Equal when the border styles match and the colours compare equal through ComparatorUtils.
	 */
	public boolean equals(Object o) {
		return o instanceof GeneralInfo && ((GeneralInfo) o).borderStyle == borderStyle
				&& ComparatorUtils.equals(((GeneralInfo) o).borderColor, borderColor);
	}
}
