package com.fr.web.core;

import com.fr.base.core.Attachment;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.script.core.FArray;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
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
			// The delimiter \A matches only the start of the text, so next() reads the whole
			// resource as one token. An empty resource makes next() throw.
			page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		} finally {
			// Closed even when reading fails.
			in.close();
		}
		Matcher matcher = VARIABLE.matcher(page);
		StringBuffer filled = new StringBuffer();
		while (matcher.find()) {
			// Names are word characters only, so a placeholder like ${a-b} is left in the page as
			// written.
			Object value = map.get(matcher.group(1));
			// The value is quoted, so a $ or \ in it is written as is rather than read as a group
			// reference.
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
		// The words are matched with their case as written, so "mobile" in lower case does not
		// count.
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
	 * @return the file name, without folders and extension, of the reportlet the request names;
	 * null when it names none
	 */
	public static String getReportTitleFromRequest(HttpServletRequest req) {
		String path = getHTTPRequestParameter(req, "reportlet");
		if (path == null) {
			return null;
		}
		// "/a/b/sales.cpt" gives "sales" and "x.y.cpt" gives "x.y". A name whose only dot is its
		// first character, like ".cpt", is kept whole.
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	/**
	 * @return the request's parameters a report session runs with, by name: all but op, cmd,
	 * sessionID and those whose names begin with _, which tell the server what to do
	 */
	public static Map parameters4SessionIDInfor(HttpServletRequest req) {
		Map parameters = new HashMap();
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (!name.startsWith("_") && !"op".equals(name) && !"cmd".equals(name) && !"sessionID".equals(name)) {
				// Only the first value of a parameter given more than once is kept, decoded as
				// decodeText reads it.
				parameters.put(name, decodeText(req.getParameter(name)));
			}
		}
		return parameters;
	}

	/**
	 * @return what a page's script takes of a value that is not written as text: the file name of an
	 * attachment, the size of an image, the items of an array; null for a value written as text
	 */
	public static Object object2JSONable(Object value, int width, int height) throws JSONException {
		if (value instanceof Attachment) {
			return new JSONObject().put("type", "attachment").put("filename", ((Attachment) value).getFilename());
		}
		if (value instanceof Image) {
			// The width and height are those given, not the image's own.
			return new JSONObject().put("type", "image").put("width", width).put("height", height);
		}
		if (value instanceof FArray) {
			JSONArray items = new JSONArray();
			for (int i = 0; i < ((FArray) value).length(); i++) {
				// Items are put as they are, not turned into JSON themselves.
				items.put(((FArray) value).elementAt(i));
			}
			return items;
		}
		return null;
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
			// At most four hex digits, read as one char: "[41]" becomes "A". Brackets around
			// anything that is not hex stay as written.
			matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(decoded);
		return decoded.toString();
	}

	/**
	 * Writes the JSON object or array as the response's body.
	 */
	public static void printAsJSON(HttpServletResponse res, Object json) throws IOException {
		printAsString(res, json.toString());
	}

	/**
	 * Writes the text as the response's body.
	 */
	public static void printAsString(HttpServletResponse res, String text) throws IOException {
		PrintWriter writer = createPrintWriter(res);
		writer.print(text);
		writer.flush();
	}

	/**
	 * @return a writer of UTF-8 text to the response, which takes the response's writer only when
	 * the first text is written, so a caller that writes nothing may still take the output stream
	 */
	public static PrintWriter createPrintWriter(final HttpServletResponse res) throws IOException {
		// Set before the response's writer is taken, so that the UTF-8 charset applies to it.
		res.setCharacterEncoding("UTF-8");
		res.setContentType("text/html;charset=UTF-8");
		return new PrintWriter(new Writer() {
			private Writer out;

			private Writer out() throws IOException {
				// The response's writer is taken only on the first write, so nothing written
				// leaves the output stream free.
				return out == null ? (out = res.getWriter()) : out;
			}

			public void write(char[] text, int off, int len) throws IOException {
				out().write(text, off, len);
			}

			public void flush() throws IOException {
				// Flushing or closing before any write does nothing and takes no writer.
				if (out != null) {
					out.flush();
				}
			}

			public void close() throws IOException {
				if (out != null) {
					out.close();
				}
			}
		});
	}
}
