package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A web address of the catalogue.
 */
public class URLEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(URLEntry.class, "FR_T_URLENTRY", new FieldColumnMapper[]{text("URL")});

	private String URL;

	public int getEntryType() {
		return 3;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
