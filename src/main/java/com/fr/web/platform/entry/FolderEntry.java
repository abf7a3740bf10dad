/*
 * Stores a folder entry, entry type 0, which has only the shared fields.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A folder of the catalogue.
 */
public class FolderEntry extends Entry {
	/**
	 * Its table FR_T_FolderEntry holds just the five shared columns.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FolderEntry.class, new FieldColumnMapper[]{});

	public int getEntryType() {
		return 0;
	}

	protected void readJSON(JSONObject jo) {
	}

	protected void writeJSON(JSONObject jo) {
	}
}
