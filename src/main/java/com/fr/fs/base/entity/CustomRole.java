package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.DAOBean;

/**
 * A role defined by name, to which users are added one by one.
 */
public class CustomRole extends DAOBean {
	private String rolename;
	private String description;

	public CustomRole() {
	}

	public CustomRole(String rolename, String description) {
		this.rolename = rolename;
		this.description = description;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Takes id (-1 when absent: a new role), rolename and description.
	 */
	public void parseJSON(JSONObject jo) {
		setId(jo.optLong("id", -1));
		// A missing name stays null, and all roles without a name then count as the same role.
		rolename = jo.optString("rolename", null);
		description = jo.optString("description", null);
	}

	public JSONObject createJSONConfig() {
		return new JSONObject().put("id", getId()).put("rolename", rolename).put("description", description);
	}

	/**
	 * Two custom roles are the same role when they have the same name.
	 */
	public boolean equals4Properties(Object o) {
		return o instanceof CustomRole && ComparatorUtils.equals(((CustomRole) o).rolename, rolename);
	}

	protected int hashCode4Properties() {
		// Uses only the name, in step with equality.
		return rolename == null ? 0 : rolename.hashCode();
	}
}
