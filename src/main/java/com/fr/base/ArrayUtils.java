package com.fr.base;

/**
 * Array helpers.
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * @return the items of both arrays, in an array of the first's component type
	 */
	public static Object[] addAll(Object[] first, Object[] second) {
		// The result's type is the first array's component type: two String[] give a String[]. An
		// item of second that is not of that type throws ArrayStoreException.
		Object[] all = (Object[]) java.lang.reflect.Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * @return the items from start up to end (not included), in an array of the same component type
	 */
	public static Object[] subarray(Object[] array, int start, int end) {
		// Needs 0 <= start <= end <= array.length; end before start throws
		// NegativeArraySizeException.
		Object[] part = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), end - start);
		System.arraycopy(array, start, part, 0, end - start);
		return part;
	}

	public static boolean contains(int[] array, int value) {
		// A null array holds nothing, so it gives false.
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}
}
