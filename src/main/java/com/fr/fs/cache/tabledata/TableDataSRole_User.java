package com.fr.fs.cache.tabledata;

/**
 * A user, by name, of a custom role of the table-data store.
 */
public class TableDataSRole_User {
	private long id;
	/**
	 * sRoleId is the id of a custom role. The user is kept by name, as user ids are places in the
	 * synced data set.
	 */
	private long sRoleId;
	private String userName;

	public TableDataSRole_User(long id, long sRoleId, String userName) {
		this.id = id;
		this.sRoleId = sRoleId;
		this.userName = userName;
	}

	public long getId() {
		return id;
	}

	public long getsRoleId() {
		return sRoleId;
	}

	public String getUserName() {
		return userName;
	}
}
