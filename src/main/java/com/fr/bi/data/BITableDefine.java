package com.fr.bi.data;

/**
 * The address of a table: its database and its name.
 */
public interface BITableDefine {

	/**
	 * Together with the table name this names one table.
	 */
	public String getDbName();

	public String getTableName();

	public void setDbName(String dbName);

	public void setTableName(String tableName);
}
