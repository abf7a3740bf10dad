package com.fr.bi.data.tabledatapackage;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.Semantic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A BI data package: tables (of databases or server data sets), the relations between them and the
 * aliases of their columns. In XML a TableData element for each table, a Relation element for each
 * relation and a Semantic element; in JSON {tables: [BITableData JSON], relations: [relation JSON]}.
 */
public class BITableDataPackage implements XMLable, TransJSON {
	private List tableDataList = new ArrayList();
	private List relationList = new ArrayList();
	private Semantic semantic = null;

	public int getTableDataLength() {
		return tableDataList.size();
	}

	/**
	 * The index must lie within 0 to getTableDataLength() - 1, or the list throws.
	 */
	public BITableData getTableData(int index) {
		return (BITableData) tableDataList.get(index);
	}

	/**
	 * @param dsName the table's data set name, db__table
	 * @return the table, or null
	 */
	public BITableData getTableData(String dsName) {
		for (int i = 0; i < tableDataList.size(); i++) {
			// This is a linear search by data set name, and the first match wins.
			if (ComparatorUtils.equals(getTableData(i).toString(), dsName)) {
				return getTableData(i);
			}
		}
		return null;
	}

	public BITableData[] getTableDataList() {
		return (BITableData[]) tableDataList.toArray(new BITableData[tableDataList.size()]);
	}

	public int getRelationDataLength() {
		return relationList.size();
	}

	public BITableDataFieldRelation getRelationData(int index) {
		return (BITableDataFieldRelation) relationList.get(index);
	}

	/**
	 * @return the relations that start or end at the table
	 */
	public Iterator getRelationIterator(String dbName, String tableName) {
		// This is a fresh list, so the package can change while the iterator is used without
		// disturbing it.
		List relations = new ArrayList();
		for (int i = 0; i < relationList.size(); i++) {
			// A relation from the table to itself is added only once, because the two tests are
			// joined by ||.
			if (getRelationData(i).matchStart(dbName, tableName) || getRelationData(i).matchEnd(dbName, tableName)) {
				relations.add(getRelationData(i));
			}
		}
		return relations.iterator();
	}

	/**
	 * @return the aliases of the tables' columns, or null
	 */
	public Semantic getSemantic() {
		return semantic;
	}

	/**
	 * @return whether the other package has the same tables (their positions and shown columns
	 * aside), relations and aliases
	 */
	public boolean isMainEquals(BITableDataPackage other) {
		// Tables are compared by position, so the same tables in a different order are not
		// main-equal.
		if (other == null || other.getTableDataLength() != getTableDataLength()) {
			return false;
		}
		for (int i = 0; i < getTableDataLength(); i++) {
			if (!getTableData(i).isMainEquals(other.getTableData(i))) {
				return false;
			}
		}
		// Relations must match in order as well. A package with no aliases is equal only to
		// another with no aliases.
		return relationList.equals(other.relationList) && ComparatorUtils.equals(semantic, other.semantic);
	}

	/**
	 * Takes the tables and relations of the JSON in place of its own; the aliases stay.
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		// New lists replace the old ones, so tables and relations missing from the JSON leave the
		// package empty. The semantic is kept.
		tableDataList = new ArrayList();
		JSONArray tables = jo.has("tables") ? jo.getJSONArray("tables") : null;
		for (int i = 0; tables != null && i < tables.length(); i++) {
			// Each table is given this package as its owner.
			BITableData table = new BITableData(this);
			table.parseJSON(tables.getJSONObject(i));
			tableDataList.add(table);
		}
		relationList = new ArrayList();
		JSONArray relations = jo.has("relations") ? jo.getJSONArray("relations") : null;
		for (int i = 0; relations != null && i < relations.length(); i++) {
			BITableDataFieldRelation relation = new BITableDataFieldRelation();
			relation.parseJSON(relations.getJSONObject(i));
			relationList.add(relation);
		}
	}

	public JSONObject createJSON() throws Exception {
		JSONArray tables = new JSONArray();
		for (int i = 0; i < getTableDataLength(); i++) {
			tables.put(getTableData(i).createJSON());
		}
		JSONArray relations = new JSONArray();
		for (int i = 0; i < getRelationDataLength(); i++) {
			relations.put(getRelationData(i).createJSON());
		}
		return new JSONObject().put("tables", tables).put("relations", relations);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("TableData".equals(reader.getTagName())) {
				// Children are appended, so reading into a package that already holds tables adds
				// to them rather than replacing them.
				tableDataList.add(reader.readXMLObject(new BITableData(this)));
			} else if ("Relation".equals(reader.getTagName())) {
				relationList.add(reader.readXMLObject(new BITableDataFieldRelation()));
			} else if ("Semantic".equals(reader.getTagName())) {
				semantic = (Semantic) reader.readXMLObject(new Semantic());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		for (int i = 0; i < getTableDataLength(); i++) {
			writer.startTAG("TableData");
			getTableData(i).writeXML(writer);
			writer.end();
		}
		for (int i = 0; i < getRelationDataLength(); i++) {
			writer.startTAG("Relation");
			getRelationData(i).writeXML(writer);
			writer.end();
		}
		// The Semantic element is written only when aliases exist. Reading it back without one
		// leaves semantic null.
		if (semantic != null) {
			writer.startTAG("Semantic");
			semantic.writeXML(writer);
			writer.end();
		}
	}

	public boolean equals(Object o) {
		return o instanceof BITableDataPackage && ((BITableDataPackage) o).tableDataList.equals(tableDataList)
				&& ((BITableDataPackage) o).relationList.equals(relationList) && ComparatorUtils.equals(((BITableDataPackage) o).semantic, semantic);
	}

	public int hashCode() {
		// Equal packages have lists of equal size and equal relations, so this agrees with equals.
		// The tables themselves are left out of the hash.
		return tableDataList.size() * 31 + relationList.hashCode();
	}

	/**
	 * A copy with lists of its own, of copies of the tables and relations.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone would share the lists, so each list is rebuilt with copies.
		BITableDataPackage cloned = (BITableDataPackage) super.clone();
		cloned.tableDataList = new ArrayList();
		for (int i = 0; i < getTableDataLength(); i++) {
			cloned.tableDataList.add(getTableData(i).clone());
		}
		cloned.relationList = new ArrayList();
		for (int i = 0; i < getRelationDataLength(); i++) {
			cloned.relationList.add(getRelationData(i).clone());
		}
		cloned.semantic = semantic == null ? null : (Semantic) semantic.clone();
		return cloned;
	}
}
