/*
 * Holds one row of the table-data store's self-service reports as plain fields. A row is made
 * either from an id alone and filled in through the setters, or copied from a report node, with
 * the owner's name passed in separately. The display name lives in reportName, so getDisplayName
 * and setReportName read and write the same value.
 */
package com.fr.fs.cache.tabledata;

import com.fr.fs.adhoc.ADHOCReportNode;

import java.util.Date;

/**
 * A row of the table-data store's self-service reports; its user is kept by name.
 */
public class TableDataADHOCReportNode {
	private long id = -1;
	private String userName;
	private String path;
	private String reportName;
	private Date createTime;
	private String description;

	public TableDataADHOCReportNode(long id) {
		this.id = id;
	}

	/**
	 * The row for that user's node.
	 */
	public TableDataADHOCReportNode(String userName, ADHOCReportNode node) {
		// Every field but the user name is taken from the node at construction; the node itself is
		// not kept.
		this.id = node.getId();
		this.userName = userName;
		this.path = node.getPath();
		this.reportName = node.getDisplayName();
		this.createTime = node.getCreateTime();
		this.description = node.getDescription();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDisplayName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
