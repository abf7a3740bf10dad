package com.fr.fs.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The login a browser is to remember: when asked, it keeps the user's name for two weeks in the
 * cookie fr_username; else it forgets it. The password is not kept.
 */
public class UserInfo {
	/**
	 * Seconds, as Cookie.setMaxAge takes them: 14 × 24 × 3600 = 1,209,600.
	 */
	private static final int TWO_WEEKS = 14 * 24 * 3600;
	private final String userName;
	private final boolean remember;

	public UserInfo(String userName, String password, boolean remember) {
		this.userName = userName;
		this.remember = remember;
	}

	public void dealBrowserCookies(HttpServletResponse res) {
		Cookie cookie = new Cookie("fr_username", remember ? userName : "");
		// A max age of 0 tells the browser to delete the cookie now, so the empty value is never
		// kept.
		cookie.setMaxAge(remember ? TWO_WEEKS : 0);
		res.addCookie(cookie);
	}
}
