package com.fr.report.poly;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The attributes of a block of a poly sheet: whether its width and its height stay as set rather
 * than growing with its content.
 */
public class PolyBlockAttr implements XMLable {
	private boolean freezeWidth;
	private boolean freezeHeight;

	public boolean isFreezeWidth() {
		return freezeWidth;
	}

	public boolean isFreezeHeight() {
		return freezeHeight;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			freezeWidth = reader.getAttrAsBoolean("freezeWidth", false);
			freezeHeight = reader.getAttrAsBoolean("freezeHeight", false);
		}
	}

	/**
	 * Writes the attributes into the element the block opened for them (PolyBlockAttr).
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("freezeWidth", freezeWidth).attr("freezeHeight", freezeHeight);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
