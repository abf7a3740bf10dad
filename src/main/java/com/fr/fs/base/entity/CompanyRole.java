package com.fr.fs.base.entity;

import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * A company role: the people of one department who hold one post.
 */
public class CompanyRole extends DAOBean {
	/**
	 * -1 for no post, the same value parseJSON uses when the key is absent.
	 */
	private long postId = -1;
	private long departmentId = -1;
	private String description;

	public CompanyRole() {
	}

	public CompanyRole(long postId, long departmentId, String description) {
		this.postId = postId;
		this.departmentId = departmentId;
		this.description = description;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Takes id (-1 when absent: a new role), departmentId, postId and description.
	 */
	public void parseJSON(JSONObject jo) {
		setId(jo.optLong("id", -1));
		departmentId = jo.optLong("departmentId", -1);
		postId = jo.optLong("postId", -1);
		// A missing description stays null rather than becoming an empty string.
		description = jo.optString("description", null);
	}

	public JSONObject createJSONConfig() {
		return new JSONObject().put("id", getId()).put("departmentId", departmentId).put("postId", postId).put("description", description);
	}

	/**
	 * Two company roles are the same role when they join the same post and department.
	 */
	public boolean equals4Properties(Object o) {
		// The id and description do not count, so a second role joining the same post and
		// department is a duplicate.
		return o instanceof CompanyRole && ((CompanyRole) o).postId == postId && ((CompanyRole) o).departmentId == departmentId;
	}

	protected int hashCode4Properties() {
		// Agrees with equality, using only post and department; e.g. post 2, department 3 gives
		// 31*2+3 = 65. The cast keeps the low 32 bits.
		return (int) (31 * postId + departmentId);
	}
}
