package com.fr.fs.privilege.base;

import java.io.Serializable;

/**
 * What the report privileges of a user who logged in are decided by: the user's name, the names of
 * their custom roles and the departments and posts they hold.
 */
public class FServicePrivilegeLoader implements Serializable {
	private final String userName;
	private final String[] roles;
	private final String[][] departmentsAndPosts;

	/**
	 * @param departmentsAndPosts pairs of a department's name and a post's name
	 */
	public FServicePrivilegeLoader(String userName, String[] roles, String[][] departmentsAndPosts) {
		this.userName = userName;
		this.roles = roles;
		this.departmentsAndPosts = departmentsAndPosts;
	}

	public String getUserName() {
		return userName;
	}

	public String[] getRoles() {
		return roles;
	}

	public String[][] getDepartmentsAndPosts() {
		return departmentsAndPosts;
	}
}
