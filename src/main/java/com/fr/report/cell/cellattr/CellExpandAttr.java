package com.fr.report.cell.cellattr;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * How a cell expands with its data: its direction (0 down, 1 right, 2 not at all), its left and up
 * parent cells (null: the default parent), which way its sub-cells may extend (extendable: 0 both,
 * 1 down only, 2 right only, 3 neither) and how many copies make one group (multipleNumber, -1 for
 * none) and the order of its values (order: 0 as they come, 1 ascending, 2 descending; by the
 * value of sortFormula on each data row when there is one, else by the values themselves).
 */
public class CellExpandAttr implements XMLable {
	private byte direction = 0;
	private ColumnRow leftParentColumnRow;
	private ColumnRow upParentColumnRow;
	private int extendable = 0;
	private int multipleNumber = -1;
	private int order = 0;
	private String sortFormula;

	public byte getDirection() {
		return direction;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public ColumnRow getLeftParentColumnRow() {
		return leftParentColumnRow;
	}

	public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
		this.leftParentColumnRow = leftParentColumnRow;
	}

	public ColumnRow getUpParentColumnRow() {
		return upParentColumnRow;
	}

	public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
		this.upParentColumnRow = upParentColumnRow;
	}

	public int getExtendable() {
		return extendable;
	}

	public int getMultipleNumber() {
		return multipleNumber;
	}

	public int getOrder() {
		return order;
	}

	public String getSortFormula() {
		return sortFormula;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The direction is stored as a byte; values are cast from the int read.
			direction = (byte) reader.getAttrAsInt("dir", 0);
			String left = reader.getAttrAsString("leftParent", null);
			// A missing parent stays null, the default parent, rather than a parsed cell.
			leftParentColumnRow = left == null ? null : ColumnRow.valueOf(left);
			String up = reader.getAttrAsString("upParent", null);
			upParentColumnRow = up == null ? null : ColumnRow.valueOf(up);
			extendable = reader.getAttrAsInt("extendable", 0);
			// These defaults match the field defaults and the values writeXML leaves out. An
			// omitted attribute therefore reads back as the same value.
			multipleNumber = reader.getAttrAsInt("multiNumber", -1);
			order = reader.getAttrAsInt("order", 0);
			sortFormula = reader.getAttrAsString("sortFormula", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The direction is always written, even at its default 0.
		writer.startTAG("Expand").attr("dir", direction);
		if (leftParentColumnRow != null) {
			// A parent is written with toString and read with ColumnRow.valueOf, so the two must
			// agree for a round trip.
			writer.attr("leftParent", leftParentColumnRow.toString());
		}
		if (upParentColumnRow != null) {
			writer.attr("upParent", upParentColumnRow.toString());
		}
		// Extendable 0, multiNumber -1 and order 0 are left out because readXML restores them.
		if (extendable != 0) {
			writer.attr("extendable", extendable);
		}
		if (multipleNumber != -1) {
			writer.attr("multiNumber", multipleNumber);
		}
		if (order != 0) {
			writer.attr("order", order);
		}
		writer.attr("sortFormula", sortFormula);
		writer.end();
	}

	public boolean equals(Object o) {
		if (!(o instanceof CellExpandAttr)) {
			return false;
		}
		CellExpandAttr other = (CellExpandAttr) o;
		return direction == other.direction && extendable == other.extendable && multipleNumber == other.multipleNumber
				&& order == other.order && ComparatorUtils.equals(sortFormula, other.sortFormula)
				&& ComparatorUtils.equals(leftParentColumnRow, other.leftParentColumnRow) && ComparatorUtils.equals(upParentColumnRow, other.upParentColumnRow);
	}

	public int hashCode() {
		// Only direction and extendable are hashed. Both are compared in equals, so equal objects
		// hash alike.
		return direction * 31 + extendable;
	}

	public Object clone() throws CloneNotSupportedException {
		// This copy is shallow, so the parent ColumnRows are shared with the copy.
		return super.clone();
	}
}
