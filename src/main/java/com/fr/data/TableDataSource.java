package com.fr.data;

import java.util.Iterator;

/**
 * Where the data sets a report uses are found, by name.
 */
public interface TableDataSource {

	/**
	 * @return the data set of that name, or null
	 */
	public TableData getTableData(String name);

	/**
	 * The names of the data sets this source holds.
	 */
	public Iterator getTableDataNameIterator();
}
