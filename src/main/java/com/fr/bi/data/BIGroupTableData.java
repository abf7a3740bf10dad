package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

/**
 * A table whose column is grouped as its settings say (see SelfGroupInitedDataModel): settings[0]
 * 0 by number ranges (min, max, step), 1 by lists of values (names, then each group's values), 3
 * by dates (0 year, 1 quarter, 2 month, 3 week).
 */
public class BIGroupTableData extends AbstractBITableData {
	private final AbstractBITableData tableData;
	private final String column;
	private final String[] settings;

	/**
	 * The settings array is kept, not copied; getSettings returns the same array, so changes to it
	 * show here.
	 */
	public BIGroupTableData(AbstractBITableData tableData, String column, String[] settings) {
		this.tableData = tableData;
		this.column = column;
		this.settings = settings;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}

	public String getColumn() {
		return column;
	}

	public String[] getSettings() {
		return settings;
	}
}
