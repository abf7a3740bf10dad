package com.fr.web.platform.entry;

import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

/**
 * A BI report of the catalogue, by its book's id.
 */
public class BIReportEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(BIReportEntry.class, "FR_T_BIREPORTENTRY", new FieldColumnMapper[]{text("bid")});

	private String bid;

	public int getEntryType() {
		return 7;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
