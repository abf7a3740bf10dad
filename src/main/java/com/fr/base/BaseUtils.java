package com.fr.base;

/**
 * Helpers for the values of cells and widgets.
 */
public class BaseUtils {

	private BaseUtils() {
	}

	/**
	 * @return the text a text value shows: the text itself
	 */
	public static String textToString(String text) {
		return text;
	}
}
