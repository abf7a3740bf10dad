package com.fr.report.cell.cellattr;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell's value is drawn as a barcode: its symbology (type: 0 Code 128, 1 Code 39, 2 EAN-13,
 * 3 QR code) and the size of the picture in pixels.
 */
public class BarcodeAttr implements XMLable {
	private int type = 0;
	private int width = 200;
	private int height = 60;

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			type = reader.getAttrAsInt("type", 0);
			// These defaults match the field defaults, so a missing attribute reads as in a new
			// instance.
			width = reader.getAttrAsInt("width", 200);
			height = reader.getAttrAsInt("height", 60);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("BarcodeAttr").attr("type", type).attr("width", width).attr("height", height).end();
	}

	public boolean equals(Object o) {
		return o instanceof BarcodeAttr && ((BarcodeAttr) o).type == type && ((BarcodeAttr) o).width == width && ((BarcodeAttr) o).height == height;
	}

	public int hashCode() {
		// Height is left out, yet equal objects still hash alike.
		return type * 31 + width;
	}

	/**
	 * Only ints are held, so the shallow copy is a full copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
