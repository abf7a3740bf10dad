/*
 * Stores an analysis entry of the catalogue, entry type 4, whose one field of its own is the name
 * of a server data set. Entry handles the shared fields and the typed JSON id.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A self-service analysis of the catalogue, on a server data set.
 */
public class AnalysisEntry extends Entry {
	/**
	 * The five shared columns come first, then tableDataName as VARCHAR(1024), all in table
	 * FR_T_AnalysisEntry.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(AnalysisEntry.class, new FieldColumnMapper[]{column("tableDataName", Types.VARCHAR)});

	private String tableDataName;

	public int getEntryType() {
		return 4;
	}

	public String getTableDataName() {
		return tableDataName;
	}

	protected void readJSON(JSONObject jo) {
		// A JSON without tableDataName keeps the name already held.
		tableDataName = jo.optString("tableDataName", tableDataName);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("tableDataName", tableDataName);
	}
}
