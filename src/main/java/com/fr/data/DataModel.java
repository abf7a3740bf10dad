package com.fr.data;

/**
 * The rows of a data set.
 */
public interface DataModel {

	public int getColumnCount() throws Exception;

	public String getColumnName(int column) throws Exception;

	public int getRowCount() throws Exception;

	public Object getValueAt(int row, int column) throws Exception;
}
