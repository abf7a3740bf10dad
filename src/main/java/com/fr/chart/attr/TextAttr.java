/*
 * Holds the font and colour of a chart text and moves it to and from XML: writeXML emits a
 * TextAttr element with one FRFont child, and readXML rebuilds the font from that child's
 * attributes.
 */
package com.fr.chart.attr;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;

/**
 * The font, with its colour, of a text of a chart (a label, a title). Written as a TextAttr
 * element holding its FRFont.
 */
public class TextAttr implements XMLable {
	private FRFont frFont = FRFont.getInstance("SimSun", Font.PLAIN, 9, Color.BLACK);

	public TextAttr() {
	}

	public TextAttr(FRFont frFont) {
		this.frFont = frFont;
	}

	public FRFont getFRFont() {
		return frFont;
	}

	/**
	 * Only an FRFont child element replaces the font. A missing attribute falls back to SimSun,
	 * plain, size 9 or black, the same values as the field default.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "FRFont".equals(reader.getTagName())) {
			frFont = new FRFont(reader.getAttrAsString("name", "SimSun"), reader.getAttrAsInt("style", Font.PLAIN), reader.getAttrAsInt("size", 9),
					reader.getAttrAsColor("foreground", Color.BLACK), false, false);
		}
	}

	/**
	 * The colour goes out as the int from getRGB, which readXML reads back through getAttrAsColor.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("TextAttr");
		writer.startTAG("FRFont").attr("name", frFont.getName()).attr("style", frFont.getStyle()).attr("size", frFont.getSize())
				.attr("foreground", frFont.getForeground().getRGB()).end();
		writer.end();
	}

	/**
	 * Object.clone is shallow, so the clone holds the same FRFont object as this one.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object o) {
		return o instanceof TextAttr && ComparatorUtils.equals(((TextAttr) o).frFont, frFont);
	}
}
