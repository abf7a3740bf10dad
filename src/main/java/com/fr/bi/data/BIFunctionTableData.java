package com.fr.bi.data;

import com.fr.bi.data.tabledatapackage.AbstractBITableData;

/**
 * A table with a field of its own: a formula over the summaries of other fields.
 */
public class BIFunctionTableData extends AbstractBITableData {
	private final AbstractBITableData tableData;
	private final String name;
	private final String function;

	/**
	 * name is the new field's name, and function is the formula's text.
	 */
	public BIFunctionTableData(AbstractBITableData tableData, String name, String function) {
		this.tableData = tableData;
		this.name = name;
		this.function = function;
	}

	public AbstractBITableData getInnerTableData() {
		return tableData;
	}

	/**
	 * @return the name of the formula's field
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the formula
	 */
	public String getFunction() {
		return function;
	}
}
