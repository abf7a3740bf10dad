package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A self-service analysis of the catalogue, by its path.
 */
public class AnalysisEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(AnalysisEntry.class, "FR_T_ANALYSISENTRY", new FieldColumnMapper[]{text("path")});

	private String path;

	public int getEntryType() {
		return 4;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
