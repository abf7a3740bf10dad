package com.fr.privilege.session;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps what the privileges of the session's user are decided by in the session.
 */
public class PrivilegeInfoSessionMananger {
	public static final String PRIVILEGE_INFO = "fr_privilege_info";

	private PrivilegeInfoSessionMananger() {
	}

	public static void login(Object privilegeLoader, HttpSession session, HttpServletResponse res) {
		// A later login in the same session replaces the earlier loader; res is not used.
		session.setAttribute(PRIVILEGE_INFO, privilegeLoader);
	}
}
