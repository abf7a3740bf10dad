package com.fr.base.core;

/**
 * Comparison helpers.
 */
public class ComparatorUtils {

	private ComparatorUtils() {
	}

	/**
	 * @return whether both are null or the first equals the second
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Orders values as formulas compare them: empty values first, numbers as numbers, dates and
	 * booleans as such, anything else by its text.
	 */
	public static int compare(Object a, Object b) {
		// Every rule of the order lives in ValueUtils.
		return com.fr.script.core.ValueUtils.compare(a, b);
	}
}
