package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A process of the catalogue, by its name.
 */
public class ProcessEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(ProcessEntry.class, "FR_T_PROCESSENTRY", new FieldColumnMapper[]{text("processName")});

	private String processName;

	public int getEntryType() {
		return 5;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
