package com.fr.fs.cache.tabledata;

/**
 * A favourite of a user, by name, of the table-data store.
 */
public class TableDataFavoriteNode {
	private long id;
	private String userName;
	private int type;
	/**
	 * The favourite is named by type and entry id together, and its user by name, not by id.
	 */
	private long entryid;

	public TableDataFavoriteNode(long id, String userName, int type, long entryid) {
		this.id = id;
		this.userName = userName;
		this.type = type;
		this.entryid = entryid;
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public int getType() {
		return type;
	}

	public long getEntryid() {
		return entryid;
	}
}
