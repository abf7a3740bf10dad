package com.fr.script.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An array value of the formula language, such as {1, 2, 3} or the values of a range of cells.
 */
public class FArray {
	private final List<Object> items = new ArrayList<Object>();

	public void add(Object item) {
		items.add(item);
	}

	public int length() {
		return items.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to length() - 1.
	 */
	public Object elementAt(int index) {
		return items.get(index);
	}

	public Object[] asObjects() {
		return items.toArray();
	}

	public String toString() {
		return items.toString();
	}
}
