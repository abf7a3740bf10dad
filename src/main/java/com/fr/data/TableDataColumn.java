package com.fr.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.script.Calculator;

import java.io.Serializable;

/**
 * A column of a data set, by name.
 */
public class TableDataColumn implements Serializable {
	private final String name;

	/**
	 * Made only through createColumn.
	 */
	private TableDataColumn(String name) {
		this.name = name;
	}

	public static TableDataColumn createColumn(String name) {
		return new TableDataColumn(name);
	}

	/**
	 * @return the name of the column, or null for none
	 */
	public static String getColumnName(TableDataColumn column) {
		return column == null ? null : column.name;
	}

	/**
	 * @return the index of the model's column of this name, upper or lower case alike; -1 when the
	 * model has none
	 */
	public int getColumnIndex(DataModel dataModel, Calculator calculator) {
		try {
			for (int i = 0; i < dataModel.getColumnCount(); i++) {
				// A null name matches no column, so the result is then -1.
				if (name != null && name.equalsIgnoreCase(dataModel.getColumnName(i))) {
					return i;
				}
			}
		} catch (Exception e) {
			// Errors from reading the model come out unchecked, with the cause kept.
			throw new RuntimeException(e);
		}
		return -1;
	}

	public boolean equals(Object o) {
		// Equal by name alone, with case counting, unlike getColumnIndex; hashCode agrees with
		// this.
		return o instanceof TableDataColumn && ComparatorUtils.equals(((TableDataColumn) o).name, name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
