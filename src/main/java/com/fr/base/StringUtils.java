package com.fr.base;

/**
 * String helpers.
 */
public class StringUtils {
	public static final String EMPTY = "";

	private StringUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * @return the parts with the separator between them
	 */
	public static String join(String separator, String[] parts) {
		// A null separator or array throws NullPointerException; a null part is written as "null".
		return String.join(separator, parts);
	}

	/**
	 * @return whether the text holds a Chinese character (U+4E00 to U+9FA5)
	 */
	public static boolean containChinese(String text) {
		// The pattern must match the whole text, so it matches only when no character is in the
		// range. Empty text gives false.
		return text != null && !text.matches("[^\\u4e00-\\u9fa5]*");
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/**
	 * @return whether the text is null or white space only
	 */
	public static boolean isBlank(String text) {
		return !isNotBlank(text);
	}

	/**
	 * @return whether the text holds something other than white space
	 */
	public static boolean isNotBlank(String text) {
		// trim removes only characters up to U+0020, so other Unicode spaces count as content.
		return text != null && text.trim().length() > 0;
	}
}
