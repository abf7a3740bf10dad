package com.fr.base.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the variables of a text: ${servletURL} is the address of the servlet serving the request at
 * hand.
 */
public class TemplateUtils {
	/**
	 * Each thread holds its own address, so requests served at the same time do not see each
	 * other's. A pooled thread keeps the value until it is set again.
	 */
	private static final ThreadLocal<String> SERVLET_URL = new ThreadLocal<String>();
	private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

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
		// With no address set, the variable becomes empty text. quoteReplacement stops a $ or
		// backslash in the address being read as a group reference.
		return text.replaceAll("\\$\\{servletURL\\}", Matcher.quoteReplacement(servletURL == null ? "" : servletURL));
	}

	/**
	 * @return the text of the template the server carries at the resource path, with each ${name}
	 * of the map's keys replaced by its value
	 */
	public static String renderTemplate(String resource, Map parameters) throws IOException {
		// A path without a leading slash is resolved against this class's package.
		InputStream in = TemplateUtils.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("no template " + resource);
		}
		try {
			// The template is read as UTF-8.
			return renderParameter4Tpl(new String(in.readAllBytes(), StandardCharsets.UTF_8), parameters);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the text with each ${name} of the map's keys replaced by its value
	 */
	public static String renderParameter4Tpl(String text, Map parameters) {
		Matcher matcher = PARAMETER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			// A name not in the map is left as it is written; a null value becomes the text null.
			// With a=1, the text ${a}-${b} gives 1-${b}.
			String value = parameters.containsKey(name) ? String.valueOf(parameters.get(name)) : matcher.group();
			// quoteReplacement makes a $ or backslash in the value come out literally.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
