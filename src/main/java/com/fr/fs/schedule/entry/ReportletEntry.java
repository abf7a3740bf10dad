package com.fr.fs.schedule.entry;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.web.platform.entry.Entry;

import java.sql.Types;

/**
 * A template of the catalogue, by its path under the reportlets folder, and how it is shown.
 */
public class ReportletEntry extends Entry {
	public static final ObjectTableMapper TABLE_MAPPER = createTableMapper(ReportletEntry.class, new FieldColumnMapper[]{column("webletPath", Types.VARCHAR), column("showType", Types.INTEGER)});

	private String webletPath;
	private int showType;

	public int getEntryType() {
		return 2;
	}

	public String getWebletPath() {
		return webletPath;
	}

	/**
	 * @return one of ShowTypeConstants; it is written to JSON with the fields all entries have
	 */
	public int getShowType() {
		return showType;
	}

	protected void readJSON(JSONObject jo) {
		webletPath = jo.optString("webletPath", webletPath);
		showType = jo.optInt("showType", showType);
	}

	protected void writeJSON(JSONObject jo) {
		jo.put("webletPath", webletPath);
	}
}
