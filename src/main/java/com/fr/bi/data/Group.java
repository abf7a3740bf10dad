package com.fr.bi.data;

import java.io.Serializable;

/**
 * One group of a loaded column: a value and the rows that hold it.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Object value;
	/**
	 * Kept and returned as given, not copied, so changing the array changes the group.
	 */
	private final int[] rows;

	public Group(Object value, int[] rows) {
		this.value = value;
		this.rows = rows;
	}

	public Object getValue() {
		return value;
	}

	public int[] getRows() {
		return rows;
	}
}
