/*
 * Maps a row of FR_T_SCHEDULETASK, the task ScheduleTaskJob loads by id to run its template on its
 * cron schedule. The job writes the result under fileName, or under name when fileName is null.
 * parseJSON and createJSONConfig move the five columns to and from JSON under the same keys, and
 * two tasks count as equal by name alone.
 */
package com.fr.fs.schedule.task;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * A scheduled task: the template it runs, when it runs (a Quartz cron expression) and the name of
 * the file it writes.
 */
public class ScheduleTask extends DAOBean {
	public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduleTask.class, new Table("FR_T_SCHEDULETASK"), new FieldColumnMapper[]{
			new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
			new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255), false),
			new CommonFieldColumnMapper("reportletPath", Types.VARCHAR, new ColumnSize(1024)),
			new CommonFieldColumnMapper("cron", Types.VARCHAR, new ColumnSize(255)),
			new CommonFieldColumnMapper("fileName", Types.VARCHAR, new ColumnSize(255))});

	private String name;
	private String reportletPath;
	private String cron;
	private String fileName;

	public String getName() {
		return name;
	}

	public String getReportletPath() {
		return reportletPath;
	}

	public String getCron() {
		return cron;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Takes id, name, reportletPath, cron and fileName from the JSON; an absent id leaves this one.
	 */
	public void parseJSON(JSONObject jo) {
		// Without this check an absent id would throw from getLong.
		if (jo.has("id")) {
			setId(jo.getLong("id"));
		}
		// Unlike id, an absent field here is reset to null rather than kept, so a partial JSON
		// clears the fields it leaves out.
		name = jo.optString("name", null);
		reportletPath = jo.optString("reportletPath", null);
		cron = jo.optString("cron", null);
		fileName = jo.optString("fileName", null);
	}

	public JSONObject createJSONConfig() {
		return new JSONObject().put("id", getId()).put("name", name).put("reportletPath", reportletPath)
				.put("cron", cron).put("fileName", fileName);
	}

	public boolean equals4Properties(Object o) {
		return o instanceof ScheduleTask && ComparatorUtils.equals(((ScheduleTask) o).name, name);
	}

	/**
	 * Hashes name alone, matching equals4Properties; a null name gives 0.
	 */
	protected int hashCode4Properties() {
		return name == null ? 0 : name.hashCode();
	}
}
