package com.fr.bi.data;

import com.fr.base.core.list.IntList;

/**
 * What a report sees of one loaded table: the values of its rows, the groups of equal values of its
 * columns and which rows pass. This one shows the table as it is.
 */
public abstract class InitedDataModel {
	/**
	 * Subclasses read the loaded table through this.
	 */
	protected BIInitedTableData itd;

	protected InitedDataModel(BIInitedTableData itd) {
		this.itd = itd;
	}

	public Object evalValue(String column, int row) {
		int ci = itd.getColumnIndex(column);
		// The value is read through the row's group in the column, not from the row directly.
		return itd.getGroupValue(ci, itd.getGroupIndex(ci, row));
	}

	/**
	 * @return the index of the row's group in the column
	 */
	public int getGroupRow(String column, int row) {
		return itd.getGroupIndex(itd.getColumnIndex(column), row);
	}

	/**
	 * @return the rows shown, in order
	 */
	public int[] getAllListRows() {
		// Every row from 0, in table order.
		return IntList.range(0, itd.getRecordCount());
	}

	/**
	 * @return those of the rows that pass
	 */
	public int[] validateRows(int[] rows) {
		// Here every row passes; MixedInitedDataModel overrides this.
		return rows;
	}

	/**
	 * @return the rows in the order they are listed under the column
	 */
	public int[] orderlyRows(int[] rows, String column) {
		// Keeps the order given. The column is not used here.
		return rows;
	}

	/**
	 * @return whether the column is made by the data set rather than read from the table, such as a
	 * formula's
	 */
	public boolean isSelfDefine(String column) {
		// Any name the loaded table lacks counts as self-defined.
		return !itd.hasColumn(column);
	}

	public int getGroupLength(String column) {
		return itd.getGroupLength(column);
	}

	public int[] getGroupRows(String column, int groupIndex) {
		return itd.getGroupRows(itd.getColumnIndex(column), groupIndex);
	}

	public Object getGroupValue(String column, int groupIndex) {
		return itd.getGroupValue(itd.getColumnIndex(column), groupIndex);
	}

	/**
	 * Forgets what the model worked out.
	 */
	public void clear() {
	}
}
