package com.fr.report.cell.cellattr.core.group;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Groups the records by their values: in divide mode 0 one result cell per group of equal values,
 * in divide mode 1 one per record, as a list. A custom grouper names its own groups.
 */
public class FunctionGrouper extends RecordGrouper {
	/**
	 * Both default to the values readXML uses for absent attributes.
	 */
	private int divideMode = 0;
	private boolean custom = false;

	public int getDivideMode() {
		return divideMode;
	}

	public void setDivideMode(int divideMode) {
		this.divideMode = divideMode;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			divideMode = reader.getAttrAsInt("divideMode", 0);
			custom = reader.getAttrAsBoolean("custom", false);
		}
	}

	/**
	 * Attributes only; the RG tag around them is written by DSColumn.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("divideMode", divideMode).attr("custom", custom);
	}

	public boolean equals(Object o) {
		return o instanceof FunctionGrouper && ((FunctionGrouper) o).divideMode == divideMode && ((FunctionGrouper) o).custom == custom;
	}

	/**
	 * divideMode alone, which equals also compares.
	 */
	public int hashCode() {
		return divideMode;
	}
}
