package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A file of the catalogue, by its path.
 */
public class FileEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FileEntry.class, "FR_T_FILEENTRY", new FieldColumnMapper[]{text("path")});

	private String path;

	public int getEntryType() {
		return 1;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
