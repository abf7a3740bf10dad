package com.fr.fs.cache.tabledata;

/**
 * A task of a user, by name, of the table-data store.
 */
public class TableDataTask {
	/**
	 * Fields are set only in the constructor and there are no setters, so a task never changes.
	 */
	private long id;
	private String userName;
	private long taskInfoId;

	public TableDataTask(long id, String userName, long taskInfoId) {
		this.id = id;
		this.userName = userName;
		this.taskInfoId = taskInfoId;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public long getTaskInfoId() {
		return taskInfoId;
	}
}
