package com.fr.data.condition;

/**
 * A condition on one column of a record: its value compared with a value (see Compare for the
 * ops).
 */
public class CommonCondition {
	private final String columnName;
	private final Compare compare;

	public CommonCondition(String columnName, int op, Object value) {
		this.columnName = columnName;
		// The op and value are fixed here; ListCondition tests only the compare, not the column
		// name.
		this.compare = new Compare(op, value);
	}

	public String getColumnName() {
		return columnName;
	}

	public Compare getCompare() {
		return compare;
	}
}
