package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The range of rows of a sheet, from its start index to its end index (both counted from 0 and
 * both included); -1 where none is set.
 */
public class WorkSheetAttr implements XMLable {
	/**
	 * -1 marks an index that is not set, both here and when readXML finds no attribute for it.
	 */
	private int startIndex = -1;
	private int endIndex = -1;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void readXML(XMLableReader reader) {
		// Only the attribute pass is read, because the element has no children.
		if (reader.isAttr()) {
			startIndex = reader.getAttrAsInt("startIndex", -1);
			endIndex = reader.getAttrAsInt("endIndex", -1);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Both indices are always written, -1 included, so reading back restores an unset index as
		// unset.
		writer.startTAG("WorkSheetAttr").attr("startIndex", startIndex).attr("endIndex", endIndex).end();
	}

	/**
	 * The fields are two ints, so the shallow copy of Object.clone is a full copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
