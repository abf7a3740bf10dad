/*
 * Maps a row of FR_T_SCHEDULELINKOUTPUT that pairs a schedule task's id with the id of the file
 * entry made for its output. ScheduleTaskJob saves one on a task's first run, and
 * ScheduleLinkOutputDAO looks links up by either id.
 */
package com.fr.fs.schedule.task;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * Links the output a scheduled task made (by the task's id) to the file entry of the catalogue that
 * shows it.
 */
public class ScheduleLinkOutput extends DAOBean {
	public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduleLinkOutput.class, new Table("FR_T_SCHEDULELINKOUTPUT"), new FieldColumnMapper[]{
			new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
			new CommonFieldColumnMapper("fileEntryId", Types.BIGINT, new ColumnSize(10)),
			new CommonFieldColumnMapper("outputId", Types.BIGINT, new ColumnSize(10))});

	/**
	 * Both ids start at -1 until their setters are called.
	 */
	private long fileEntryId = -1;
	private long outputId = -1;

	public long getOutputId() {
		return outputId;
	}

	public void setOutputId(long outputId) {
		this.outputId = outputId;
	}

	public long getFileEntryId() {
		return fileEntryId;
	}

	public void setFileEntryId(long fileEntryId) {
		this.fileEntryId = fileEntryId;
	}

	public boolean equals4Properties(Object o) {
		return o instanceof ScheduleLinkOutput && ((ScheduleLinkOutput) o).fileEntryId == fileEntryId && ((ScheduleLinkOutput) o).outputId == outputId;
	}

	/**
	 * Hashes only fileEntryId, cut to an int, which stays consistent with equals4Properties
	 * because equal links share their fileEntryId.
	 */
	protected int hashCode4Properties() {
		return (int) fileEntryId;
	}
}
