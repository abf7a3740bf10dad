package com.fr.fs.privilege.base;

import java.io.Serializable;

/**
 * The user who logged in, kept in the session; their custom roles and the departments and posts
 * they hold are handed in with the name.
 */
public class FServicePrivilegeLoader implements Serializable {
	/**
	 * Final, so the loader names one user for as long as the session keeps it.
	 */
	private final String userName;

	/**
	 * @param departmentsAndPosts pairs of a department's name and a post's name
	 */
	public FServicePrivilegeLoader(String userName, String[] roles, String[][] departmentsAndPosts) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
