package com.fr.data.dao;

import com.fr.data.impl.JDBCDatabaseConnection;

/**
 * What a JDBC DAO manager works on: a database and the classes it keeps there.
 */
public interface JdbcDaoProperties {

	public JDBCDatabaseConnection getDatabaseConnection();

	/**
	 * Each mapper ties one class to one table.
	 */
	public ObjectTableMapper[] getObjectTableMappers();
}
