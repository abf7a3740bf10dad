/*
 * Stores a process entry, entry type 5, which adds only the process name to the fields Entry
 * shares, as a VARCHAR(1024) column and a processName JSON key.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A process of the catalogue, by its name.
 */
public class ProcessEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(ProcessEntry.class, new FieldColumnMapper[]{column("processName", Types.VARCHAR)});

	private String processName;

	public int getEntryType() {
		return 5;
	}

	public String getProcessName() {
		return processName;
	}

	protected void readJSON(JSONObject jo) {
		// An absent processName keeps the name already held.
		processName = jo.optString("processName", processName);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("processName", processName);
	}
}
