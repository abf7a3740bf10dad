package com.fr.data.core.db.tableObject;

/**
 * The size of a table column, such as the length of a VARCHAR.
 */
public class ColumnSize {
	private final int size;

	public ColumnSize(int size) {
		// DAOManager takes it as the VARCHAR length, 255 when there is none.
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
