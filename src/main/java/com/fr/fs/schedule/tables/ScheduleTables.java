package com.fr.fs.schedule.tables;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOManager;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;

import java.sql.Connection;

/**
 * The tables of the schedule tasks and their outputs.
 */
public class ScheduleTables {

	/**
	 * Makes the tables, or the columns, the database lacks; a failure is logged.
	 */
	public void generatorModuleTables(Connection connection) {
		try {
			// The task table is checked first. A failure there skips the link table, and nothing
			// reaches the caller.
			DAOManager.checkTable(connection, ScheduleTask.OBJECT_MAPPER);
			DAOManager.checkTable(connection, ScheduleLinkOutput.OBJECT_MAPPER);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
}
