package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A folder of the catalogue.
 */
public class FolderEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FolderEntry.class, "FR_T_FOLDERENTRY", new FieldColumnMapper[0]);

	public int getEntryType() {
		return 0;
	}
}
