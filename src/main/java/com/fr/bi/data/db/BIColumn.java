/*
 * Carries one column's name and SQL type between JSON and XML; equality and hashing both rest on
 * that pair, so columns compare equal whenever name and type match.
 */
package com.fr.bi.data.db;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A column of a table: its name and its java.sql.Types type. In XML the attributes name and type,
 * in JSON {name, type}.
 */
public class BIColumn implements XMLable, TransJSON {
	private String columnName;
	private int type;

	public BIColumn() {
	}

	public BIColumn(String columnName, int type) {
		this.columnName = columnName;
		this.type = type;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return the java.sql.Types type
	 */
	public int getType() {
		return type;
	}

	public void parseJSON(JSONObject jo) throws Exception {
		columnName = jo.getString("name");
		type = jo.getInt("type");
	}

	public JSONObject createJSON() throws Exception {
		return new JSONObject().put("name", columnName).put("type", type);
	}

	/**
	 * Reads only when the reader is on attributes; a missing name stays null and a missing type
	 * becomes VARCHAR.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			columnName = reader.getAttrAsString("name", null);
			type = reader.getAttrAsInt("type", java.sql.Types.VARCHAR);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("name", columnName).attr("type", type);
	}

	public boolean equals(Object o) {
		return o instanceof BIColumn && ComparatorUtils.equals(((BIColumn) o).columnName, columnName) && ((BIColumn) o).type == type;
	}

	public int hashCode() {
		// Name "a" (hash 97) with type 12 gives 97 * 31 + 12 = 3019; a null name hashes to the
		// type alone.
		return columnName == null ? type : columnName.hashCode() * 31 + type;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
