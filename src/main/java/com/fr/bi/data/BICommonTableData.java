package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

import java.util.List;

/**
 * A table as a widget that is not a BI table sums it up: by the fields it is related and grouped
 * by, the fields it sums; it stands for the table it wraps.
 */
public class BICommonTableData extends AbstractBITableData {
	private final AbstractBITableData tableData;
	private final List relationFields;
	private final List sumFields;

	/**
	 * The lists are kept as given, not copied, so later changes to them show here.
	 */
	public BICommonTableData(AbstractBITableData tableData, List relationFields, List sumFields) {
		this.tableData = tableData;
		this.relationFields = relationFields;
		this.sumFields = sumFields;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}
}
