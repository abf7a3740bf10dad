package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

/**
 * A table whose field's summaries are shown as their share of the whole.
 */
public class BIOcupiedTableData extends AbstractBITableData {
	/**
	 * MixedInitedDataModel walks past this wrapper through getInnerTableData and takes nothing
	 * from it.
	 */
	private final AbstractBITableData tableData;
	private final String field;

	public BIOcupiedTableData(AbstractBITableData tableData, String field) {
		this.tableData = tableData;
		this.field = field;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}

	public String getField() {
		return field;
	}
}
