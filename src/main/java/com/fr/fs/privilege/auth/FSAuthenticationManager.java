package com.fr.fs.privilege.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Finds who a request comes from.
 */
public class FSAuthenticationManager {

	private FSAuthenticationManager() {
	}

	/**
	 * @return the authentication kept in the request's session, or null when the request's user has
	 * not logged in
	 */
	public static FSAuthentication exAuth4FineServer(HttpServletRequest req) {
		// getSession(false) starts no session for a request that has none, so looking never makes
		// one.
		HttpSession session = req.getSession(false);
		Object authentication = session == null ? null : session.getAttribute("fr_fs_auth_key");
		// Any other value under the key counts as not logged in.
		return authentication instanceof FSAuthentication ? (FSAuthentication) authentication : null;
	}
}
