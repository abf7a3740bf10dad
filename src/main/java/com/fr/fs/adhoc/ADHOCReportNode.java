package com.fr.fs.adhoc;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.dao.DAOBean;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;

import java.util.Date;

/**
 * A self-service report a user has saved: its file's path and its name.
 */
public class ADHOCReportNode extends DAOBean {
	/**
	 * -1 until a user is set.
	 */
	private long userId = -1;
	private String path;
	private String reportName;
	/**
	 * The time of construction, unless a setter or the store's row gives another.
	 */
	private Date createTime = new Date();
	private String description;

	public ADHOCReportNode() {
	}

	public ADHOCReportNode(long id) {
		this.id = id;
	}

	/**
	 * The node of that user that the row of the table-data store holds.
	 */
	public ADHOCReportNode(long userId, TableDataADHOCReportNode node) {
		this.id = node.getId();
		this.userId = userId;
		this.path = node.getPath();
		this.reportName = node.getDisplayName();
		this.createTime = node.getCreateTime();
		this.description = node.getDescription();
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the name the report is shown under, its report name
	 */
	public String getDisplayName() {
		return reportName;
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

	/**
	 * Same user and same file make the same node; name, time and description do not count.
	 */
	public boolean equals4Properties(Object o) {
		return o instanceof ADHOCReportNode && ((ADHOCReportNode) o).userId == userId && ComparatorUtils.equals(((ADHOCReportNode) o).path, path);
	}

	protected int hashCode4Properties() {
		// Uses only the path, so nodes equal by user and path always share a hash.
		return path == null ? 0 : path.hashCode();
	}
}
