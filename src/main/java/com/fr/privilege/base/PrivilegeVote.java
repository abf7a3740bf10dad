package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Whether a request may go on; when it may not, action answers it.
 */
public interface PrivilegeVote {

	public boolean isPermitted();

	/**
	 * Writes the answer to a request that may not go on.
	 */
	public void action(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
