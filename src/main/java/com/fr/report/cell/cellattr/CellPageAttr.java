/*
 * Holds five page-break flags and writes all of them as attributes of one CellPageAttr tag.
 * readXML uses the same defaults as the fields, so an attribute left out reads as the field's
 * start value.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Where pages break around a cell: before or after its row or its column, and whether the cell may
 * be split by a page break.
 */
public class CellPageAttr implements XMLable {
	private boolean pageBeforeRow;
	private boolean pageAfterRow;
	private boolean pageBeforeColumn;
	private boolean pageAfterColumn;
	/**
	 * True by default, both here and in readXML; the other four flags start false.
	 */
	private boolean canBreakOnPaginate = true;

	public boolean isPageBeforeRow() {
		return pageBeforeRow;
	}

	public void setPageBeforeRow(boolean pageBeforeRow) {
		this.pageBeforeRow = pageBeforeRow;
	}

	public boolean isPageAfterRow() {
		return pageAfterRow;
	}

	public void setPageAfterRow(boolean pageAfterRow) {
		this.pageAfterRow = pageAfterRow;
	}

	public boolean isPageBeforeColumn() {
		return pageBeforeColumn;
	}

	public void setPageBeforeColumn(boolean pageBeforeColumn) {
		this.pageBeforeColumn = pageBeforeColumn;
	}

	public boolean isPageAfterColumn() {
		return pageAfterColumn;
	}

	public void setPageAfterColumn(boolean pageAfterColumn) {
		this.pageAfterColumn = pageAfterColumn;
	}

	public boolean isCanBreakOnPaginate() {
		return canBreakOnPaginate;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			pageBeforeRow = reader.getAttrAsBoolean("pageBeforeRow", false);
			pageAfterRow = reader.getAttrAsBoolean("pageAfterRow", false);
			pageBeforeColumn = reader.getAttrAsBoolean("pageBeforeColumn", false);
			pageAfterColumn = reader.getAttrAsBoolean("pageAfterColumn", false);
			canBreakOnPaginate = reader.getAttrAsBoolean("canBreakOnPaginate", true);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Every flag is written, even when it is at its default.
		writer.startTAG("CellPageAttr").attr("pageBeforeRow", pageBeforeRow).attr("pageAfterRow", pageAfterRow)
				.attr("pageBeforeColumn", pageBeforeColumn).attr("pageAfterColumn", pageAfterColumn)
				.attr("canBreakOnPaginate", canBreakOnPaginate).end();
	}

	public boolean equals(Object o) {
		if (!(o instanceof CellPageAttr)) {
			return false;
		}
		CellPageAttr other = (CellPageAttr) o;
		return pageBeforeRow == other.pageBeforeRow && pageAfterRow == other.pageAfterRow && pageBeforeColumn == other.pageBeforeColumn
				&& pageAfterColumn == other.pageAfterColumn && canBreakOnPaginate == other.canBreakOnPaginate;
	}

	public int hashCode() {
		// Each break flag adds one bit, so with pageBeforeRow and pageAfterColumn set the hash is
		// 1 + 8 = 9. canBreakOnPaginate is left out, so attrs that differ only there share a hash
		// while equals still tells them apart.
		return (pageBeforeRow ? 1 : 0) + (pageAfterRow ? 2 : 0) + (pageBeforeColumn ? 4 : 0) + (pageAfterColumn ? 8 : 0);
	}

	public Object clone() throws CloneNotSupportedException {
		// All the fields are booleans, so the shallow copy shares nothing with the original.
		return super.clone();
	}
}
