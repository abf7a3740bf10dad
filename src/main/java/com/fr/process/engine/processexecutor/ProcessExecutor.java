package com.fr.process.engine.processexecutor;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.DaoObject;
import com.fr.fs.dao.TaskInfo;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.process.pdl.processdefine.TaskOB;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A run of a process, started by a user: it gives the process's tasks one after the other and keeps
 * its data in its row of the system's table (FR_SYSTEM_ID is its id). It ends after the last task.
 */
public class ProcessExecutor extends DaoObject {
	private static DaoAccess daoAccess = null;

	private long processID;
	private String processName;
	private long userID;
	private Date startTime;
	private Date endTime;

	public ProcessExecutor() {
	}

	/**
	 * startTime is fixed here; endTime stays null until end is called.
	 */
	public ProcessExecutor(ProcessOB process, long userID) {
		this.processID = process.getId();
		this.processName = process.getName();
		this.userID = userID;
		this.startTime = new Date();
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(ProcessExecutor.class);
		}
		return daoAccess;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void save() {
		// The id comes from the database on save. insertRow and giveTask use it, so save must come
		// first.
		setId(getDaoAccess().save(this));
	}

	/**
	 * Ends the run now, unless it has ended.
	 */
	public void end() {
		// A second call does nothing and keeps the first end time.
		if (endTime == null) {
			endTime = new Date();
			getDaoAccess().update(this);
		}
	}

	private String tableName() {
		ProcessOB process = ProcessDefineCache.getInstance().getProcessByID(processID);
		// The process must still be in the database. Example: system orders gives
		// PUBLIC.FR_T_ORDERS.
		return "PUBLIC.FR_T_" + process.getSystem().getSystemName().toUpperCase();
	}

	/**
	 * Adds the run's row to its system's table.
	 */
	public void insertRow() throws Exception {
		Insert insert = new Insert(new Table(tableName()));
		// Only the id is written here; writeValues fills the parameter columns later.
		insert.addColumn("FR_SYSTEM_ID", Types.BIGINT, Long.valueOf(getId()));
		Connection conn = PlatformDB.getDB().createConnection();
		try {
			insert.execute(conn);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * Writes values of the system's parameters, by name, into the run's row.
	 */
	public void writeValues(JSONObject values) throws Exception {
		SystemOfProcesses system = ProcessDefineCache.getInstance().getProcessByID(processID).getSystem();
		StringBuilder sql = new StringBuilder();
		List<Object> row = new ArrayList<Object>();
		for (Iterator it = values.keys(); it.hasNext(); ) {
			String key = (String) it.next();
			Parameter parameter = null;
			for (int i = 0; i < system.getParametersLength(); i++) {
				// Names match without regard to case, but the column written is named as the
				// parameter is.
				if (system.getParameter(i).getName().equalsIgnoreCase(key)) {
					parameter = system.getParameter(i);
				}
			}
			// One unknown key rejects the whole call before anything is written.
			if (parameter == null) {
				throw new IllegalArgumentException("Unknown parameter: " + key);
			}
			// Example: keys a and b give "a = ?, b = ?", and their values go into row in the same
			// order.
			sql.append(row.isEmpty() ? "" : ", ").append(parameter.getName()).append(" = ?");
			row.add(toColumnValue(values.get(key).toString(), (String) parameter.getValue()));
		}
		// No keys means no statement at all.
		if (row.isEmpty()) {
			return;
		}
		Connection conn = PlatformDB.getDB().createConnection();
		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement("UPDATE " + tableName() + " SET " + sql + " WHERE FR_SYSTEM_ID = ?");
			for (int i = 0; i < row.size(); i++) {
				statement.setObject(i + 1, row.get(i));
			}
			// The run's id takes the last place, after all the values.
			statement.setLong(row.size() + 1, getId());
			statement.executeUpdate();
		} finally {
			DBUtils.closeStatement(statement);
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * type is the type name the system keeps. String, Multi and any other name stay text. Integer
	 * and Double trim first and throw NumberFormatException on a bad number.
	 */
	private static Object toColumnValue(String text, String type) {
		if ("Integer".equals(type)) {
			return Integer.valueOf(text.trim());
		} else if ("Double".equals(type)) {
			return Double.valueOf(text.trim());
		} else if ("Date".equals(type)) {
			return new Timestamp(DateUtils.string2Date(text, false).getTime());
		} else if ("Boolean".equals(type)) {
			// Any text but "true", in any case, gives false.
			return Boolean.valueOf(text.trim());
		}
		return text;
	}

	/**
	 * Gives the task of the process at that place to its users; past the last task the run ends.
	 *
	 * @return the task given, or null
	 */
	public TaskInfo giveTask(int index) throws Exception {
		ProcessOB process = ProcessDefineCache.getInstance().getProcessByID(processID);
		// A process removed since the run began ends the run, just as passing the last task does.
		TaskOB task = process == null ? null : process.getTask(index);
		if (task == null) {
			end();
			return null;
		}
		TaskInfo info = new TaskInfo(processName, getId(), task.getName(), index);
		// The task is saved before the user links, so its id exists for them.
		info.save();
		// A task with no users goes to the user who started the run.
		long[] users = task.getUsers().length == 0 ? new long[]{userID} : task.getUsers();
		for (int i = 0; i < users.length; i++) {
			TaskInfoUser link = new TaskInfoUser();
			link.setTaskInfoID(info.getId());
			link.setUserID(users[i]);
			link.save();
		}
		return info;
	}

	/**
	 * Finishes the open task of this run and gives the next.
	 *
	 * @return the next task, or null when the run has ended
	 */
	public TaskInfo finishTask(TaskInfo task) throws Exception {
		task.finish();
		// Indices follow the finished task's place, so a run goes 0, 1, 2 and so on until getTask
		// returns null.
		return giveTask(task.getTaskIndex() + 1);
	}

	public boolean equals4Properties(Object o) {
		// The id is left out: runs are equal by process, user and start time.
		return o instanceof ProcessExecutor && ((ProcessExecutor) o).processID == processID && ((ProcessExecutor) o).userID == userID
				&& ComparatorUtils.equals(((ProcessExecutor) o).startTime, startTime);
	}

	protected int hashCode4Properties() {
		// Example: processID 2 and userID 5 give 31 * 2 + 5 = 67; the cast keeps the low 32 bits.
		return (int) (31 * processID + userID);
	}
}
