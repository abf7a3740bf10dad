package com.fr.bi.data.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of a database that foreign keys join, with those keys, as BIDataUtils.getForeignTable
 * finds them.
 */
public class BIDBTableRelation {
	private final Map tables = new LinkedHashMap();
	private final List relations = new ArrayList();

	/**
	 * @return false when a table of that name is there already (it is not added again)
	 */
	public boolean addTable(BITable table) {
		if (tables.containsKey(table.getTableName())) {
			return false;
		}
		tables.put(table.getTableName(), table);
		return true;
	}

	public void addRelation(BIDBColumnRelation relation) {
		relations.add(relation);
	}
}
