package com.fr.fs.cache.tabledata;

/**
 * A company role of the table-data store; its department and post are kept by name.
 */
public class TableDataJRole {
	private long id;
	/**
	 * Department and post are kept by name, so the role keeps its meaning when the synced data set
	 * reorders rows and the place-based ids change.
	 */
	private String dpName;
	private String postName;
	private String description;

	public TableDataJRole(long id, String dpName, String postName, String description) {
		this.id = id;
		this.dpName = dpName;
		this.postName = postName;
		this.description = description;
	}

	public long getId() {
		return id;
	}

	public String getDpName() {
		return dpName;
	}

	public String getPostName() {
		return postName;
	}

	public String getDescription() {
		return description;
	}
}
