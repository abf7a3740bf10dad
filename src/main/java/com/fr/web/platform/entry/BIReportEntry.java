package com.fr.web.platform.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;

import java.sql.Types;

/**
 * A BI report of the catalogue, by the id of its BI book.
 */
public class BIReportEntry extends Entry {
	/**
	 * bid is stored as a BIGINT column of size 10.
	 */
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(BIReportEntry.class, new FieldColumnMapper[]{column("bid", Types.BIGINT)});

	/**
	 * -1 until a JSON holding bid is read.
	 */
	private long bid = -1;

	public int getEntryType() {
		// 7 is the first digit of this entry's ids in JSON.
		return 7;
	}

	public long getBid() {
		return bid;
	}

	protected void readJSON(JSONObject jo) {
		bid = jo.optLong("bid", bid);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("bid", bid);
	}
}
