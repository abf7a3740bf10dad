package com.fr.data;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A column of a data set, by name.
 */
public class TableDataColumn implements Serializable {
	private final String name;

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

	public boolean equals(Object o) {
		return o instanceof TableDataColumn && ComparatorUtils.equals(((TableDataColumn) o).name, name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
