package com.fr.page;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The rows and columns a report repeats on every page it is cut into: the header rows and columns
 * at the top and left of each page, the footer rows and columns at the bottom and right. Each
 * range is from an index to an index (both counted from 0 and both included); a range whose "to"
 * is -1 is not set.
 */
public class ReportPageAttr implements XMLable {
	/**
	 * Every range starts unset. isUnUsed reads only the "to" fields, so a range with only its
	 * "from" set counts as unset.
	 */
	private int repeatHeaderRowFrom = -1;
	private int repeatHeaderRowTo = -1;
	private int repeatFooterRowFrom = -1;
	private int repeatFooterRowTo = -1;
	private int repeatHeaderColumnFrom = -1;
	private int repeatHeaderColumnTo = -1;
	private int repeatFooterColumnFrom = -1;
	private int repeatFooterColumnTo = -1;

	public int getRepeatHeaderRowFrom() {
		return repeatHeaderRowFrom;
	}

	public void setRepeatHeaderRowFrom(int repeatHeaderRowFrom) {
		this.repeatHeaderRowFrom = repeatHeaderRowFrom;
	}

	public int getRepeatHeaderRowTo() {
		return repeatHeaderRowTo;
	}

	public void setRepeatHeaderRowTo(int repeatHeaderRowTo) {
		this.repeatHeaderRowTo = repeatHeaderRowTo;
	}

	public int getRepeatFooterRowFrom() {
		return repeatFooterRowFrom;
	}

	public void setRepeatFooterRowFrom(int repeatFooterRowFrom) {
		this.repeatFooterRowFrom = repeatFooterRowFrom;
	}

	public int getRepeatFooterRowTo() {
		return repeatFooterRowTo;
	}

	public void setRepeatFooterRowTo(int repeatFooterRowTo) {
		this.repeatFooterRowTo = repeatFooterRowTo;
	}

	public int getRepeatHeaderColumnFrom() {
		return repeatHeaderColumnFrom;
	}

	public void setRepeatHeaderColumnFrom(int repeatHeaderColumnFrom) {
		this.repeatHeaderColumnFrom = repeatHeaderColumnFrom;
	}

	public int getRepeatHeaderColumnTo() {
		return repeatHeaderColumnTo;
	}

	public void setRepeatHeaderColumnTo(int repeatHeaderColumnTo) {
		this.repeatHeaderColumnTo = repeatHeaderColumnTo;
	}

	public int getRepeatFooterColumnFrom() {
		return repeatFooterColumnFrom;
	}

	public void setRepeatFooterColumnFrom(int repeatFooterColumnFrom) {
		this.repeatFooterColumnFrom = repeatFooterColumnFrom;
	}

	public int getRepeatFooterColumnTo() {
		return repeatFooterColumnTo;
	}

	public void setRepeatFooterColumnTo(int repeatFooterColumnTo) {
		this.repeatFooterColumnTo = repeatFooterColumnTo;
	}

	/**
	 * @return whether no range is set, so nothing repeats
	 */
	public boolean isUnUsed() {
		// Only the "to" index decides whether a range is set; a range from 2 to -1 counts as
		// unset, whatever its "from".
		return repeatHeaderRowTo == -1 && repeatFooterRowTo == -1 && repeatHeaderColumnTo == -1 && repeatFooterColumnTo == -1;
	}

	public void readXML(XMLableReader reader) {
		// When the tag has attributes, an attribute missing from it gives -1 (unset), not the
		// value the field had before.
		if (reader.isAttr()) {
			repeatHeaderRowFrom = reader.getAttrAsInt("headerRowFrom", -1);
			repeatHeaderRowTo = reader.getAttrAsInt("headerRowTo", -1);
			repeatFooterRowFrom = reader.getAttrAsInt("footerRowFrom", -1);
			repeatFooterRowTo = reader.getAttrAsInt("footerRowTo", -1);
			repeatHeaderColumnFrom = reader.getAttrAsInt("headerColumnFrom", -1);
			repeatHeaderColumnTo = reader.getAttrAsInt("headerColumnTo", -1);
			repeatFooterColumnFrom = reader.getAttrAsInt("footerColumnFrom", -1);
			repeatFooterColumnTo = reader.getAttrAsInt("footerColumnTo", -1);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// All eight attributes are always written, -1 included, under the names readXML reads;
		// renaming one on only one side loses that range on reload.
		writer.startTAG("ReportPageAttr")
				.attr("headerRowFrom", repeatHeaderRowFrom).attr("headerRowTo", repeatHeaderRowTo)
				.attr("footerRowFrom", repeatFooterRowFrom).attr("footerRowTo", repeatFooterRowTo)
				.attr("headerColumnFrom", repeatHeaderColumnFrom).attr("headerColumnTo", repeatHeaderColumnTo)
				.attr("footerColumnFrom", repeatFooterColumnFrom).attr("footerColumnTo", repeatFooterColumnTo)
				.end();
	}

	/**
	 * A shallow copy is a full copy here, since every field is an int.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
