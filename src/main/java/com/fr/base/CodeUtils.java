package com.fr.base;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;

/**
 * Text encodings of the web pages.
 */
public class CodeUtils {

	private CodeUtils() {
	}

	/**
	 * @return the text with the characters that mean something in HTML written as entities
	 */
	public static String htmlEncode(String text) {
		if (text == null) {
			return null;
		}
		// The & must be replaced first; otherwise the & of the entities added after it would be
		// encoded again, "<" becoming "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
	}

	/**
	 * @return the value as JSON: a string quoted, other values as JSON writes them
	 */
	public static String jsonEncode(Object value) {
		return value instanceof String ? JSONObject.quote((String) value) : JSONObject.valueToString(value);
	}

	/**
	 * Writes each character beyond ASCII as its code point in hex between brackets, so the text
	 * passes through a URL: 报表 gives [62a5][8868]. WebUtils.decodeText reads it back.
	 */
	public static String cjkEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Brackets are encoded too, so a bracket in the text is not read back as a code: "["
			// gives [5b].
			if (c > 127 || c == '[' || c == ']') {
				// The hex has no leading zeros, so its length varies: é gives [e9]. A character
				// above U+FFFF is two chars, each encoded on its own.
				sb.append('[').append(Integer.toHexString(c)).append(']');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the JSON the text writes: a JSONArray for [...], a JSONObject for {...}, else the text
	 */
	public static Object jsonDecode(String text) {
		String trimmed = text == null ? "" : text.trim();
		if (trimmed.startsWith("[")) {
			return new JSONArray(trimmed);
		}
		// Text that is not JSON comes back as given, untrimmed; null stays null.
		return trimmed.startsWith("{") ? (Object) new JSONObject(trimmed) : text;
	}
}
