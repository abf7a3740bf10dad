package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request and response helpers of the web services.
 */
public class WebUtils {

	private static final Pattern CJK = Pattern.compile("\\[([0-9a-fA-F]{1,4})\\]");
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

	private WebUtils() {
	}

	/**
	 * Writes out the page at that resource path, each ${name} in it replaced by the value of that
	 * name in the map, or by nothing when the map has none.
	 */
	public static void writeOutTemplate(String resource, HttpServletResponse res, Map map) throws IOException {
		InputStream in = WebUtils.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("no page " + resource);
		}
		String page;
		try {
			page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		} finally {
			in.close();
		}
		Matcher matcher = VARIABLE.matcher(page);
		StringBuffer filled = new StringBuffer();
		while (matcher.find()) {
			Object value = map.get(matcher.group(1));
			matcher.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(filled);
		PrintWriter writer = createPrintWriter(res);
		writer.print(filled);
		writer.flush();
	}

	/**
	 * @return whether the request comes from the browser of a phone or tablet
	 */
	public static boolean isMobileBrowser(HttpServletRequest req) {
		String agent = req.getHeader("User-Agent");
		return agent != null && (agent.contains("Mobile") || agent.contains("Android") || agent.contains("iPhone") || agent.contains("iPad"));
	}

	public static boolean isIpadBrowser(HttpServletRequest req) {
		String agent = req.getHeader("User-Agent");
		return agent != null && agent.contains("iPad");
	}

	/**
	 * @return the request parameter of that name, or null
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
		return req.getParameter(name);
	}

	/**
	 * Reads back text that CodeUtils.cjkEncode wrote: each [hex] is the character of that code point.
	 */
	public static String decodeText(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = CJK.matcher(text);
		StringBuffer decoded = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(decoded);
		return decoded.toString();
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
