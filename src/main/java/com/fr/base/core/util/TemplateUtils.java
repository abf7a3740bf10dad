package com.fr.base.core.util;

import java.util.regex.Matcher;

/**
 * Fills the variables of a text: ${servletURL} is the address of the servlet serving the request at
 * hand.
 */
public class TemplateUtils {
	private static final ThreadLocal<String> SERVLET_URL = new ThreadLocal<String>();

	private TemplateUtils() {
	}

	/**
	 * Sets the servlet address for the request the current thread serves.
	 */
	public static void setServletURL(String servletURL) {
		SERVLET_URL.set(servletURL);
	}

	public static String render(String text) {
		String servletURL = SERVLET_URL.get();
		return text.replaceAll("\\$\\{servletURL\\}", Matcher.quoteReplacement(servletURL == null ? "" : servletURL));
	}
}
