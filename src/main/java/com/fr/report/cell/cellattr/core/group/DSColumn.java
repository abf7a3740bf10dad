/*
 * Binds a cell to one column of a named data set, with an optional grouper and condition, and
 * reads and writes these as XML. readXML handles one child element per call, so Attributes, RG and
 * Condition may come in any order. A missing element leaves its field as it was.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataColumn;
import com.fr.data.condition.Condition;

/**
 * A cell's binding to a column of a data set: the cell expands into the column's values, those of
 * the records that meet its condition when it has one.
 */
public class DSColumn implements XMLable {
	private String dsName;
	private TableDataColumn column;
	private RecordGrouper grouper;
	private Condition condition;

	public String getDSName() {
		return dsName;
	}

	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	public TableDataColumn getColumn() {
		return column;
	}

	public void setColumn(TableDataColumn column) {
		this.column = column;
	}

	/**
	 * @return how the column's records make result cells; null groups equal values
	 */
	public RecordGrouper getGrouper() {
		return grouper;
	}

	public void setGrouper(RecordGrouper grouper) {
		this.grouper = grouper;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setColumnName(String columnName) {
		// Replaces any column set before with one made from the name.
		this.column = TableDataColumn.createColumn(columnName);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Attributes".equals(reader.getTagName())) {
			dsName = reader.getAttrAsString("dsName", null);
			String columnName = reader.getAttrAsString("columnName", null);
			// Without a columnName attribute the column is null.
			column = columnName == null ? null : TableDataColumn.createColumn(columnName);
		} else if (reader.isChildNode() && "RG".equals(reader.getTagName())) {
			grouper = (RecordGrouper) BaseXMLUtils.readXMLable(reader);
		} else if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
			condition = (Condition) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes").attr("dsName", dsName).attr("columnName", TableDataColumn.getColumnName(column)).end();
		// RG and Condition are the element names readXML looks for.
		BaseXMLUtils.writeXMLable(writer, grouper, "RG");
		BaseXMLUtils.writeXMLable(writer, condition, "Condition");
	}

	public boolean equals(Object o) {
		return o instanceof DSColumn && ComparatorUtils.equals(((DSColumn) o).dsName, dsName) && ComparatorUtils.equals(((DSColumn) o).column, column)
				&& ComparatorUtils.equals(((DSColumn) o).grouper, grouper);
	}

	public int hashCode() {
		// Equal columns share dsName, so hashing on it alone agrees with equals. A null name
		// hashes to 0.
		return dsName == null ? 0 : dsName.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		DSColumn clone = (DSColumn) super.clone();
		// The grouper is copied so that changing the clone's grouper leaves this one as it is.
		if (grouper != null) {
			clone.grouper = (RecordGrouper) grouper.clone();
		}
		return clone;
	}

	public String toString() {
		// For data set orders and column amount this gives =orders.amount.
		return "=" + dsName + "." + TableDataColumn.getColumnName(column);
	}
}
