package com.fr.bi.fs;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.adhoc.ADHOCReportNode;

import java.util.Date;

/**
 * A BI report a user has saved: a self-service report node with the id of its BI book and the time
 * it last changed.
 */
public class BIReportNode extends ADHOCReportNode {
	/**
	 * Defaults to the moment the node is made.
	 */
	private Date lastModifyTime = new Date();
	/**
	 * -1 means the node is tied to no BI book.
	 */
	private long bid = -1;

	public BIReportNode() {
	}

	public BIReportNode(long id) {
		super(id);
	}

	/**
	 * A new node of the user's report, its file at the path (under the user's BI folder), made over
	 * the BI book (BIOB) of that id.
	 */
	public BIReportNode(long userId, String reportName, long bid, String path) {
		setUserId(userId);
		setReportName(reportName);
		setPath(path);
		this.bid = bid;
	}

	/**
	 * The node of that user that the row of the table-data store holds.
	 */
	public BIReportNode(long userId, TableDataBIReportNode node) {
		// Row time and book id replace the defaults. Both come from the stored row.
		super(userId, node);
		this.lastModifyTime = node.getModifyTime();
		this.bid = node.getBid();
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * Marks the report as changed now.
	 */
	public void updateLastModifyTime() {
		this.lastModifyTime = new Date();
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

	/**
	 * @return {id, text, description, bid, createTime, lastModifyTime}, the times in milliseconds
	 */
	public JSONObject createJSONConfig() throws JSONException {
		// The two times are left out of the JSON when unset, rather than written as null. Each is
		// milliseconds since 1970.
		JSONObject jo = new JSONObject().put("id", getId()).put("text", getDisplayName()).put("description", getDescription()).put("bid", bid);
		if (getCreateTime() != null) {
			jo.put("createTime", getCreateTime().getTime());
		}
		if (lastModifyTime != null) {
			jo.put("lastModifyTime", lastModifyTime.getTime());
		}
		return jo;
	}
}
