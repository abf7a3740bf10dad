/*
 * Stores a fast-query entry, entry type 6, with two text fields of its own: the process name and
 * its conditions as JSON text. Each field is kept in a VARCHAR(1024) column and under a JSON key
 * of the same name.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A fast query of the tasks of a process: the process's name and its conditions (JSON).
 */
public class FastQueryEntry extends Entry {
	/**
	 * The own columns follow the five shared ones in this order: processName, then conditions.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FastQueryEntry.class, new FieldColumnMapper[]{column("processName", Types.VARCHAR), column("conditions", Types.VARCHAR)});

	private String processName;
	private String conditions;

	public int getEntryType() {
		return 6;
	}

	public String getProcessName() {
		return processName;
	}

	protected void readJSON(JSONObject jo) {
		// Each key missing from the JSON leaves its field as it was, so a partial update changes
		// only what it sends.
		processName = jo.optString("processName", processName);
		conditions = jo.optString("conditions", conditions);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("processName", processName);
		jo.put("conditions", conditions);
	}
}
