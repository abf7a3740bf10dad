package com.fr.fs.web.service;

import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the platform's services.
 */
public class ServiceUtils {

	/**
	 * Static helpers only, never instantiated.
	 */
	private ServiceUtils() {
	}

	/**
	 * @return the id of the user who logged in with the request's session, or -1 when none did
	 */
	public static long getCurrentUserID(HttpServletRequest req) {
		FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
		// -1 stands for no logged-in user, so callers check for it before using the id.
		return authentication == null ? -1 : authentication.getUserInfo().getId();
	}
}
