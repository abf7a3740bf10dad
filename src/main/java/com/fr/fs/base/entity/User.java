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

	public boolean equals4Properties(Object o) {
		if (!(o instanceof User)) {
			return false;
		}
		User other = (User) o;
		return ComparatorUtils.equals(username, other.username)
				&& ComparatorUtils.equals(password, other.password)
				&& ComparatorUtils.equals(realname, other.realname);
	}

	protected int hashCode4Properties() {
		int result = (username == null ? 0 : username.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());
		result = 31 * result + (realname == null ? 0 : realname.hashCode());
		return result;
	}
}
