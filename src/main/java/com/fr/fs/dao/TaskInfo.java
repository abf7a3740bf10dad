package com.fr.fs.dao;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * A task given by a running process: the task of the process's definition at taskIndex, when it
 * was given and when it was finished (null while it is open). Its users are TaskInfoUsers.
 */
public class TaskInfo extends DaoObject {
	/**
	 * Made on first use and without a lock. A DaoAccess holds only the class, so two made at once
	 * act alike.
	 */
	private static DaoAccess daoAccess = null;

	private String processName;
	private long processExecutorID;
	private String name;
	private int taskIndex;
	private Date createTime;
	private Date endTime;

	public TaskInfo() {
	}

	public TaskInfo(String processName, long processExecutorID, String name, int taskIndex) {
		this.processName = processName;
		this.processExecutorID = processExecutorID;
		this.name = name;
		this.taskIndex = taskIndex;
		// createJSON reads createTime, so it must be set. The no-argument constructor leaves it
		// null until it is filled.
		this.createTime = new Date();
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(TaskInfo.class);
		}
		return daoAccess;
	}

	public String getProcessName() {
		return processName;
	}

	public long getProcessExecutorID() {
		return processExecutorID;
	}

	public String getName() {
		return name;
	}

	public int getTaskIndex() {
		return taskIndex;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void save() {
		// The id that the save gives is stored back on the task.
		setId(getDaoAccess().save(this));
	}

	/**
	 * Marks the task finished now.
	 */
	public void finish() {
		// The end time is set in memory before the update writes it.
		endTime = new Date();
		getDaoAccess().update(this);
	}

	/**
	 * Removes the task with the links of the users who still have it.
	 */
	public void remove() throws Exception {
		// The links are removed first, then the task. A failure part way keeps the task with the
		// links that remain.
		List users = TaskInfoUser.findByTaskInfoID(getId());
		for (int i = 0; i < users.size(); i++) {
			((TaskInfoUser) users.get(i)).remove();
		}
		getDaoAccess().removeByID(getId());
	}

	/**
	 * @return {id, name, processname, processexecutorid, createtime, endtime (when finished)}, the
	 * times in milliseconds
	 */
	public JSONObject createJSON() {
		// createTime must be set here; endtime is added only once the task is finished.
		JSONObject jo = new JSONObject().put("id", getId()).put("name", name).put("processname", processName)
				.put("processexecutorid", processExecutorID).put("createtime", createTime.getTime());
		return endTime == null ? jo : jo.put("endtime", endTime.getTime());
	}

	public boolean equals4Properties(Object o) {
		// Tasks are alike by process executor, task index and process name. The task's own name
		// and its times are not compared.
		return o instanceof TaskInfo && ((TaskInfo) o).processExecutorID == processExecutorID && ((TaskInfo) o).taskIndex == taskIndex
				&& ComparatorUtils.equals(((TaskInfo) o).processName, processName);
	}

	protected int hashCode4Properties() {
		// processName is left out of the hash and the long is cut to int. For example, executor 2
		// and index 3 give 65.
		return (int) (31 * processExecutorID + taskIndex);
	}
}
