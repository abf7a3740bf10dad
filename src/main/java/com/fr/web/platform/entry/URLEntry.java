/*
 * Stores a URL entry, entry type 3, which adds one text field, the web address, kept in a
 * VARCHAR(1024) url column and under the url JSON key.
 */
package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A web address of the catalogue.
 */
public class URLEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(URLEntry.class, new FieldColumnMapper[]{column("url", Types.VARCHAR)});

	private String url;

	public int getEntryType() {
		return 3;
	}

	public String getUrl() {
		return url;
	}

	protected void readJSON(JSONObject jo) {
		// Without a url key the address is left unchanged.
		url = jo.optString("url", url);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("url", url);
	}
}
