package com.fr.fs.dao;

/**
 * Links a task to a user who takes part in it.
 */
public class TaskInfoUser extends DaoObject {
	private long taskInfoID;
	private long userID;

	public TaskInfoUser() {
	}

	public long getTaskInfoID() {
		return taskInfoID;
	}

	public void setTaskInfoID(long taskInfoID) {
		this.taskInfoID = taskInfoID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public boolean equals4Properties(Object o) {
		return o instanceof TaskInfoUser && ((TaskInfoUser) o).taskInfoID == taskInfoID && ((TaskInfoUser) o).userID == userID;
	}

	protected int hashCode4Properties() {
		return (int) (31 * taskInfoID + userID);
	}
}
