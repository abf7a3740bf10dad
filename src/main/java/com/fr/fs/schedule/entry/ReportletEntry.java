package com.fr.fs.schedule.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.web.platform.entry.Entry;

/**
 * A template of the catalogue, by its reportlet path.
 */
public class ReportletEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(ReportletEntry.class, "FR_T_REPORTLETENTRY", new FieldColumnMapper[]{text("reportletPath")});

	private String reportletPath;

	public int getEntryType() {
		return 2;
	}

	public String getReportletPath() {
		return reportletPath;
	}

	public void setReportletPath(String reportletPath) {
		this.reportletPath = reportletPath;
	}
}
