package com.fr.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers of the engine.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * @return the parts of the text between the separators; empty parts are kept
	 */
	public static String[] splitString(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * @return the text with every occurrence of the literal old text replaced
	 */
	public static String replaceAllString(String text, String oldText, String newText) {
		return text.replace(oldText, newText);
	}
}
