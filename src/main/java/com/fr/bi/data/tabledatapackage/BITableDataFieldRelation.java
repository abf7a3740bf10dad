package com.fr.bi.data.tabledatapackage;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A relation of two tables of a package: rows of the start table and of the end table are related
 * when the start column and the end column hold the same value. In XML the attributes startDBName,
 * startTableName, startColumn, endDBName, endTableName and endColumn, in JSON the keys of those names.
 */
public class BITableDataFieldRelation implements XMLable, TransJSON {
	private String startDBName;
	private String startTableName;
	private String startColumn;
	private String endDBName;
	private String endTableName;
	private String endColumn;

	/**
	 * A null name matches only a null name. The column does not count here.
	 */
	public boolean matchStart(String dbName, String tableName) {
		return ComparatorUtils.equals(startDBName, dbName) && ComparatorUtils.equals(startTableName, tableName);
	}

	public boolean matchEnd(String dbName, String tableName) {
		return ComparatorUtils.equals(endDBName, dbName) && ComparatorUtils.equals(endTableName, tableName);
	}

	/**
	 * @return the data set names (db__table) of the start and the end table
	 */
	public String[] getTableNames() {
		// A null part shows as "null", so a relation with no start db gives "null__" followed by
		// the table name.
		return new String[]{startDBName + "__" + startTableName, endDBName + "__" + endTableName};
	}

	public String getStartDBName() {
		return startDBName;
	}

	public String getStartTableName() {
		return startTableName;
	}

	/**
	 * @return the name of the start table's column
	 */
	public String getStartColumnIndex() {
		return startColumn;
	}

	public String getEndDBName() {
		return endDBName;
	}

	public String getEndTableName() {
		return endTableName;
	}

	/**
	 * @return the name of the end table's column
	 */
	public String getEndColumnIndex() {
		return endColumn;
	}

	public void parseJSON(JSONObject jo) throws Exception {
		// A key that is missing leaves the field null rather than empty text.
		startDBName = jo.optString("startDBName", null);
		startTableName = jo.optString("startTableName", null);
		startColumn = jo.optString("startColumn", null);
		endDBName = jo.optString("endDBName", null);
		endTableName = jo.optString("endTableName", null);
		endColumn = jo.optString("endColumn", null);
	}

	public JSONObject createJSON() throws Exception {
		return new JSONObject().put("startDBName", startDBName).put("startTableName", startTableName).put("startColumn", startColumn)
				.put("endDBName", endDBName).put("endTableName", endTableName).put("endColumn", endColumn);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Attributes are read only from the element's own tag. A missing attribute gives null.
			startDBName = reader.getAttrAsString("startDBName", null);
			startTableName = reader.getAttrAsString("startTableName", null);
			startColumn = reader.getAttrAsString("startColumn", null);
			endDBName = reader.getAttrAsString("endDBName", null);
			endTableName = reader.getAttrAsString("endTableName", null);
			endColumn = reader.getAttrAsString("endColumn", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("startDBName", startDBName).attr("startTableName", startTableName).attr("startColumn", startColumn)
				.attr("endDBName", endDBName).attr("endTableName", endTableName).attr("endColumn", endColumn);
	}

	public boolean equals(Object o) {
		if (!(o instanceof BITableDataFieldRelation)) {
			return false;
		}
		BITableDataFieldRelation other = (BITableDataFieldRelation) o;
		// Two relations are equal only when both tables and both columns are the same, and in the
		// same direction. A relation and its reverse are not equal.
		return other.matchStart(startDBName, startTableName) && other.matchEnd(endDBName, endTableName)
				&& ComparatorUtils.equals(other.startColumn, startColumn) && ComparatorUtils.equals(other.endColumn, endColumn);
	}

	public int hashCode() {
		// The hash uses the table names only. Relations that differ just in their columns share a
		// hash, which still agrees with equals.
		return (getTableNames()[0] + getTableNames()[1]).hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// Every field is an immutable String, so a shallow copy is enough.
		return super.clone();
	}
}
