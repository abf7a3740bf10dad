package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A file of the catalogue: a template (.cpt), a result (.cpr) or a file to download, by its path.
 */
public class FileEntry extends Entry {
	/**
	 * This is stored in FR_T_FileEntry, with the path as VARCHAR(1024).
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FileEntry.class, new FieldColumnMapper[]{column("path", Types.VARCHAR)});

	private String path;

	public int getEntryType() {
		// 1 is the first digit of this entry's ids in JSON.
		return 1;
	}

	public String getPath() {
		return path;
	}

	protected void readJSON(JSONObject jo) {
		path = jo.optString("path", path);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("path", path);
	}
}
