package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Request and response helpers of the web services.
 */
public class WebUtils {

	private WebUtils() {
	}

	/**
	 * @return the request parameter of that name, or null
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
		return req.getParameter(name);
	}

	/**
	 * @return the response's writer, for UTF-8 text
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
		res.setCharacterEncoding("UTF-8");
		res.setContentType("text/html;charset=UTF-8");
		return res.getWriter();
	}
}
