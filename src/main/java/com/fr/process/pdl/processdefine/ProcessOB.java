package com.fr.process.pdl.processdefine;

import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.dao.DaoAccess;
import com.fr.fs.dao.DaoObject;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processexecutor.SystemCache;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The definition of a process: its name, its tasks, done one after the other, and its system, the
 * system of the process it shares one with (shareProcessName) or else one of its own name. The
 * parameters its JSON names join its system's when it is deployed or updated.
 */
public class ProcessOB extends DaoObject {
	private static DaoAccess daoAccess = null;

	private String name;
	private String systemName;
	/**
	 * Empty means the process has a system of its own name.
	 */
	private String shareProcessName = "";
	/**
	 * The tasks are kept as JSON text and parsed again by every getTask.
	 */
	private String tasks = "[]";
	/**
	 * Parameters have no column of their own; they reach the database only through the system's
	 * parameters.
	 */
	private Parameter[] parameters = new Parameter[0];

	public ProcessOB() {
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(ProcessOB.class);
		}
		return daoAccess;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads {id?, name, shareProcessName?, tasks: [{name, users: [ids]}], parameters?: [{name, type}]}.
	 * A process that is deployed keeps its system until resetSystem.
	 */
	public void parseJSON(JSONObject jo) throws Exception {
		// A missing id gives -1, which marks a new process.
		setId(jo.optLong("id", -1));
		name = jo.getString("name");
		shareProcessName = jo.optString("shareProcessName", "");
		// Missing tasks give an empty list. The array is kept as given, without checks.
		JSONArray taskArray = jo.has("tasks") ? jo.getJSONArray("tasks") : null;
		tasks = taskArray == null ? "[]" : taskArray.toString();
		JSONArray parameterArray = jo.has("parameters") ? jo.getJSONArray("parameters") : null;
		parameters = new Parameter[parameterArray == null ? 0 : parameterArray.length()];
		for (int i = 0; i < parameters.length; i++) {
			JSONObject parameter = parameterArray.getJSONObject(i);
			// A parameter without a type is a String.
			parameters[i] = new Parameter(parameter.getString("name"), parameter.optString("type", "String"));
		}
		// A deployed process keeps its system even when shareProcessName changes; only resetSystem
		// moves it.
		ProcessOB deployed = getId() > 0 ? ProcessDefineCache.getInstance().getProcessByID(getId()) : null;
		if (deployed != null) {
			systemName = deployed.systemName;
		} else {
			resetSystem();
		}
	}

	/**
	 * Takes the system anew: that of the process it shares one with, else its own.
	 */
	public void resetSystem() {
		String shared = StringUtils.isEmpty(shareProcessName) ? null : SystemCache.getSystemNameOfProcess(shareProcessName);
		// Example: sharing with B, where B is in system S, gives S; B in no system gives B;
		// nothing shared gives the process's own name.
		systemName = shared != null ? shared : StringUtils.isEmpty(shareProcessName) ? name : shareProcessName;
	}

	/**
	 * @return the process's system; a new one, not kept yet, when there is none of its name
	 */
	public SystemOfProcesses getSystem() {
		SystemOfProcesses system = SystemCache.getSystem(systemName);
		// The new system is not saved here; joinSystem saves it.
		return system == null ? new SystemOfProcesses(systemName) : system;
	}

	/**
	 * @param items the sql type (java.sql.Types) of each parameter, by name
	 * @return the table of the system: FR_SYSTEM_ID and a column for each parameter
	 */
	public ObjectTableMapper getTableMapperFromParas(Map items) {
		List<FieldColumnMapper> columns = new ArrayList<FieldColumnMapper>();
		// FR_SYSTEM_ID is the key and holds the executor's id. Every parameter column is sized
		// 255, whatever its type.
		columns.add(new PrimaryKeyFCMapper("FR_SYSTEM_ID", Types.BIGINT, new ColumnSize(10)));
		for (Iterator it = items.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry item = (Map.Entry) it.next();
			columns.add(new CommonFieldColumnMapper((String) item.getKey(), ((Integer) item.getValue()).intValue(), new ColumnSize(255)));
		}
		// This is the table name ProcessExecutor.tableName uses, without its PUBLIC prefix.
		return new ObjectTableMapper(ProcessExecutor.class, new Table("FR_T_" + systemName.toUpperCase()),
				columns.toArray(new FieldColumnMapper[columns.size()]));
	}

	/**
	 * Keeps the new process under a new id and makes it one of its system's.
	 */
	public void deployment() {
		// The process is saved before it joins its system, so its id is set by then.
		setId(getDaoAccess().save(this));
		joinSystem();
	}

	/**
	 * Takes the name, tasks and system of the other definition of this process and keeps them.
	 */
	public void updateProperties(ProcessOB ob) {
		SystemOfProcesses old = SystemCache.getSystem(systemName);
		// The process leaves its old system only when its name or system changes. The old system
		// is kept even if it is now empty.
		if (old != null && (!ComparatorUtils.equals(name, ob.name) || !ComparatorUtils.equals(systemName, ob.systemName)) && old.hasProcess(name)) {
			old.removeProcess(name);
			SystemCache.addSystemOfProcesses(old);
		}
		name = ob.name;
		systemName = ob.systemName;
		shareProcessName = ob.shareProcessName;
		tasks = ob.tasks;
		parameters = ob.parameters;
		// systemName comes from ob too; for a deployed process, parseJSON set it to the system
		// already held.
		getDaoAccess().update(this);
		joinSystem();
	}

	private void joinSystem() {
		SystemOfProcesses system = getSystem();
		// addProcess skips a name the system already has, so joining twice adds nothing.
		system.addProcess(name);
		// Parameters are only added or retyped here, never taken away.
		system.addParameters(parameters);
		SystemCache.addSystemOfProcesses(system);
	}

	/**
	 * Removes the process; a system left with no process goes too, its table stays.
	 */
	public void remove() {
		// The process row goes first; then its system is updated, or removed once empty.
		getDaoAccess().removeByID(getId());
		SystemOfProcesses system = SystemCache.getSystem(systemName);
		if (system != null) {
			system.removeProcess(name);
			if (system.getProcessesLength() < 1) {
				SystemCache.removeSystem(systemName);
			} else {
				SystemCache.addSystemOfProcesses(system);
			}
		}
	}

	/**
	 * @return the task at that place, from 0, or null past the last
	 */
	public TaskOB getTask(int index) {
		JSONArray array = new JSONArray(tasks);
		// The JSON is parsed on each call; an index past the last gives null.
		return index < array.length() ? new TaskOB(array.getJSONObject(index)) : null;
	}

	/**
	 * @return the task a new run of the process begins with
	 */
	public TaskOB getFirstTaskWithoutStart() {
		return getTask(0);
	}

	/**
	 * Runs the process for the user: a new executor, its row in the system's table and its first
	 * task.
	 */
	public ProcessExecutor startInstance(long userID) throws Exception {
		ProcessExecutor executor = new ProcessExecutor(this, userID);
		// The order matters: save gives the id that insertRow writes as FR_SYSTEM_ID and that
		// giveTask links the first task to.
		executor.save();
		executor.insertRow();
		executor.giveTask(0);
		return executor;
	}

	public boolean equals4Properties(Object o) {
		// Two definitions are equal by name alone.
		return o instanceof ProcessOB && ComparatorUtils.equals(((ProcessOB) o).name, name);
	}

	protected int hashCode4Properties() {
		return name == null ? 0 : name.hashCode();
	}
}
