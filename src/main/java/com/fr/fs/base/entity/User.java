/*
 * A user of the platform with login name, password, real name and the ids of department and post.
 * Property comparison and hash cover only username, password and realname, so two users who differ
 * only in department or post count as the same.
 */
package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.dao.DAOBean;

/**
 * A user of the platform.
 */
public class User extends DAOBean {
	private String username;
	private String password;
	private String realname;
	/**
	 * -1 means no department until one is set; postId follows the same rule.
	 */
	private long departmentId = -1;
	private long postId = -1;

	public User() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * @return the department the user works in, -1 for none
	 */
	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the post the user holds there, -1 for none
	 */
	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public boolean equals4Properties(Object o) {
		if (!(o instanceof User)) {
			return false;
		}
		User other = (User) o;
		// ComparatorUtils.equals is used for each field so that null values can be compared.
		return ComparatorUtils.equals(username, other.username)
				&& ComparatorUtils.equals(password, other.password)
				&& ComparatorUtils.equals(realname, other.realname);
	}

	protected int hashCode4Properties() {
		// The three fields of the comparison, each null counted as 0, combined with 31 so that
		// their order changes the result.
		int result = (username == null ? 0 : username.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());
		result = 31 * result + (realname == null ? 0 : realname.hashCode());
		return result;
	}
}
