package com.fr.data;

/**
 * A column of a data set named in a formula, as $dsname.column.
 */
public class SimpleDSColumn {
	/**
	 * The data set's name as the formula gives it; column names one of its columns.
	 */
	private String dsName;
	private TableDataColumn column;

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public TableDataColumn getColumn() {
		return column;
	}

	public void setColumn(TableDataColumn column) {
		this.column = column;
	}
}
