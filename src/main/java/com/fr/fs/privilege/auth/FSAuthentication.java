package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.User;

import java.io.Serializable;

/**
 * A user who logged in to the platform; kept in the session under fr_fs_auth_key.
 */
public class FSAuthentication implements Serializable {
	/**
	 * Not transient, so serializing the session needs the user to be serializable too.
	 */
	private final User userInfo;

	public FSAuthentication(User userInfo) {
		this.userInfo = userInfo;
	}

	public User getUserInfo() {
		return userInfo;
	}
}
