/*
 * Stores a paper size, four margins and an orientation flag, with defaults set on the fields, and
 * moves them to and from XML. readXML takes the orientation from the attribute step and the size
 * and margins from the PaperSize and Margin child elements; writeXML writes one PaperSetting
 * element around those two children. Equality compares all seven fields.
 */
package com.fr.page;

import com.fr.base.XMLable;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The paper a report is printed on: its size, margins and orientation (0 portrait, 1 landscape).
 * The default is A4 with margins of 10 mm; sizes are written in FU.
 */
public class PaperSetting implements XMLable {
	/**
	 * Every default and fallback length is a multiple of this per-millimetre step, so 10 * MM is a
	 * 10 mm margin.
	 */
	private static final long MM = 36000;

	private UNIT width = FU.getInstance(210 * MM);
	private UNIT height = FU.getInstance(297 * MM);
	private UNIT top = FU.getInstance(10 * MM);
	private UNIT left = FU.getInstance(10 * MM);
	private UNIT bottom = FU.getInstance(10 * MM);
	private UNIT right = FU.getInstance(10 * MM);
	private int orientation = 0;

	public UNIT getWidth() {
		return width;
	}

	public UNIT getHeight() {
		return height;
	}

	public UNIT getTop() {
		return top;
	}

	public UNIT getLeft() {
		return left;
	}

	public UNIT getBottom() {
		return bottom;
	}

	public UNIT getRight() {
		return right;
	}

	public int getOrientation() {
		return orientation;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute resets the orientation to 0 rather than keeping its current
			// value.
			orientation = reader.getAttrAsInt("orientation", 0);
		} else if ("PaperSize".equals(reader.getTagName())) {
			// Each missing attribute falls back to the A4 default, not to the current value, so a
			// PaperSize with only a width still sets the height back to 297 * MM.
			width = FU.getInstance(reader.getAttrAsLong("width", 210 * MM));
			height = FU.getInstance(reader.getAttrAsLong("height", 297 * MM));
		} else if ("Margin".equals(reader.getTagName())) {
			// Each margin missing from the element goes back to 10 * MM, on its own.
			top = FU.getInstance(reader.getAttrAsLong("top", 10 * MM));
			left = FU.getInstance(reader.getAttrAsLong("left", 10 * MM));
			bottom = FU.getInstance(reader.getAttrAsLong("bottom", 10 * MM));
			right = FU.getInstance(reader.getAttrAsLong("right", 10 * MM));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("PaperSetting").attr("orientation", orientation);
		// Lengths are written as raw FU longs, the form that readXML reads back with
		// getAttrAsLong.
		writer.startTAG("PaperSize").attr("width", width.toFU()).attr("height", height.toFU()).end();
		writer.startTAG("Margin").attr("top", top.toFU()).attr("left", left.toFU()).attr("bottom", bottom.toFU()).attr("right", right.toFU()).end();
		writer.end();
	}

	public boolean equals(Object o) {
		if (!(o instanceof PaperSetting)) {
			return false;
		}
		PaperSetting other = (PaperSetting) o;
		return width.equals(other.width) && height.equals(other.height) && top.equals(other.top) && left.equals(other.left)
				&& bottom.equals(other.bottom) && right.equals(other.right) && orientation == other.orientation;
	}

	public int hashCode() {
		// Hashing only the width and height stays consistent with equals, since equal settings
		// have both the same.
		return width.hashCode() * 31 + height.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy shares its UNIT objects with the original; this class only ever replaces those
		// fields, never changes them.
		return super.clone();
	}
}
