package com.fr.data.impl;

import com.fr.base.XMLable;

/**
 * A database that data sets read from: it opens JDBC connections to it.
 */
public interface Connection extends XMLable {

	/**
	 * @return a new connection, which the caller closes
	 */
	public java.sql.Connection createConnection() throws Exception;
}
