package com.fr.base;

/**
 * Array helpers.
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
