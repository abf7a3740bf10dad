package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

/**
 * A table of which only the rows that pass a report filter count.
 */
public class BIFilterTableData extends AbstractBITableData {
	private final AbstractBITableData tableData;
	private final BIKeyValue keyValue;

	/**
	 * Only rows that keyValue lets through count; the wrapped table is kept as given.
	 */
	public BIFilterTableData(AbstractBITableData tableData, BIKeyValue keyValue) {
		this.tableData = tableData;
		this.keyValue = keyValue;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}

	public BIKeyValue getKeyValue() {
		return keyValue;
	}
}
