package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A fast query of a process, by its process name.
 */
public class FastQueryEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(FastQueryEntry.class, "FR_T_FASTQUERYENTRY", new FieldColumnMapper[]{text("processName")});

	private String processName;

	public int getEntryType() {
		return 6;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
