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
}
