package com.fr.bi.data.db;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of a database that foreign keys join, with those keys, as BIDataUtils.getForeignTable
 * finds them; in JSON {tables: [BITable JSON], relations: [BIDBColumnRelation JSON]}.
 */
public class BIDBTableRelation {
	/**
	 * Keyed by table name in adding order, so the JSON lists tables in the order first added.
	 */
	private final Map tables = new LinkedHashMap();
	private final List relations = new ArrayList();

	/**
	 * @return false when a table of that name is there already (it is not added again)
	 */
	public boolean addTable(BITable table) {
		// The first table of a name is kept, even when a later one has other columns.
		if (tables.containsKey(table.getTableName())) {
			return false;
		}
		tables.put(table.getTableName(), table);
		return true;
	}

	/**
	 * Relations are kept as given, with no check for duplicates or for their tables being added.
	 */
	public void addRelation(BIDBColumnRelation relation) {
		relations.add(relation);
	}

	public JSONObject createJSON() throws Exception {
		JSONArray tableArray = new JSONArray();
		for (Iterator it = tables.values().iterator(); it.hasNext(); ) {
			tableArray.put(((BITable) it.next()).createJSON());
		}
		JSONArray relationArray = new JSONArray();
		for (int i = 0; i < relations.size(); i++) {
			relationArray.put(((BIDBColumnRelation) relations.get(i)).createJSON());
		}
		return new JSONObject().put("tables", tableArray).put("relations", relationArray);
	}
}
