package com.fr.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Text and stream helpers of the engine.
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

	/**
	 * @return all the bytes left in the stream, which is read to its end but not closed
	 */
	public static byte[] inputStream2Bytes(InputStream in) {
		try {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
