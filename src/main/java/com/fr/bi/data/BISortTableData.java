package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

/**
 * A table listed in the order of a field: sort type BIConstant.SORT's INCREASE or DECREASE, or
 * the values in order, separated by commas.
 */
public class BISortTableData extends AbstractBITableData {
	private final AbstractBITableData tableData;
	private final String sortField;
	/**
	 * For neither INCREASE nor DECREASE, MixedInitedDataModel.compare splits this at commas. A
	 * value not listed sorts before all listed ones.
	 */
	private final String sortType;

	public BISortTableData(AbstractBITableData tableData, String sortField, String sortType) {
		this.tableData = tableData;
		this.sortField = sortField;
		this.sortType = sortType;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}

	public String getSortField() {
		return sortField;
	}

	public String getSortType() {
		return sortType;
	}
}
