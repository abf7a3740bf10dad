package com.fr.base;

/**
 * Text encodings of the web pages.
 */
public class CodeUtils {

	private CodeUtils() {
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
			if (c > 127 || c == '[' || c == ']') {
				sb.append('[').append(Integer.toHexString(c)).append(']');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
