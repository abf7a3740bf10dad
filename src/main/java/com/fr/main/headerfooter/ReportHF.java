package com.fr.main.headerfooter;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * A page header or footer: its height and the text at its left, centre and right.
 */
public class ReportHF implements XMLable {
	/**
	 * Height starts at UNIT.ZERO. The three texts start null and stay null when their element is
	 * missing.
	 */
	private UNIT height = UNIT.ZERO;
	private String left;
	private String center;
	private String right;

	public UNIT getHeight() {
		return height;
	}

	/**
	 * Reads the whole Header or Footer element the reader stands on.
	 */
	public void readXML(XMLableReader reader) {
		// A missing height reads as 0, matching the starting value. The file holds the height as a
		// long in FU, the unit toFU writes.
		height = FU.getInstance(reader.getAttrAsLong("height", 0));
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader part) {
				// Only child elements are read here. The element's own attribute was taken above.
				if (part.isChildNode()) {
					if ("Left".equals(part.getTagName())) {
						left = part.getElementValue();
					} else if ("Center".equals(part.getTagName())) {
						center = part.getElementValue();
					} else if ("Right".equals(part.getTagName())) {
						right = part.getElementValue();
					}
				}
			}
		});
	}

	/**
	 * Writes the height and the text into the element that is open.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The caller opens and closes the element. The height attribute is written before any
		// child, as attributes must precede child nodes.
		writer.attr("height", height.toFU());
		// A null text writes no element, and reading the file back gives null again.
		if (left != null) {
			writer.startTAG("Left").textNode(left).end();
		}
		if (center != null) {
			writer.startTAG("Center").textNode(center).end();
		}
		if (right != null) {
			writer.startTAG("Right").textNode(right).end();
		}
	}

	public boolean equals(Object o) {
		return o instanceof ReportHF && ((ReportHF) o).height.equals(height) && ComparatorUtils.equals(((ReportHF) o).left, left)
				&& ComparatorUtils.equals(((ReportHF) o).center, center) && ComparatorUtils.equals(((ReportHF) o).right, right);
	}

	/**
	 * Hashes the height only. Equal objects have equal heights, so the hash agrees with equals.
	 */
	public int hashCode() {
		return height.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the strings and the UNIT are shared with the original.
		return super.clone();
	}
}
