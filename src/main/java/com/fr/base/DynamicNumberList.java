package com.fr.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of numbers that gives its default value at every index nothing was set at.
 */
public class DynamicNumberList {
	private final int defaultValue;
	private final List<Integer> values = new ArrayList<Integer>();

	public DynamicNumberList(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public int get(int index) {
		// A negative index fails in the list with IndexOutOfBoundsException.
		return index < values.size() ? values.get(index).intValue() : defaultValue;
	}

	public void set(int index, int value) {
		// Fills the gap with the default: set(5, x) on an empty list gives size 6, with indexes 0
		// to 4 at the default.
		while (values.size() <= index) {
			values.add(Integer.valueOf(defaultValue));
		}
		values.set(index, Integer.valueOf(value));
	}

	/**
	 * @return the index after the last that was set
	 */
	public int size() {
		return values.size();
	}
}
