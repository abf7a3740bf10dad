package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * Finds the dialect of the database behind a connection.
 */
public class DialectFactory {
	private static final String DELEGATES = "com.fr.third.org.quartz.impl.jdbcjobstore.";

	private DialectFactory() {
	}

	/**
	 * @return HSQLDB's dialect when the connection is to HSQLDB, else the standard one; a connection
	 * that cannot be asked gets the standard one
	 */
	public static Dialect generateDialect(Connection connection) {
		String product = "";
		try {
			product = connection.getMetaData().getDatabaseProductName();
		} catch (Exception e) {
			// no connection or no answer: the standard dialect
		}
		final String delegate = DELEGATES + (product.startsWith("HSQL") ? "HSQLDBDelegate" : "StdJDBCDelegate");
		return new Dialect() {
			public String quartzDelegateClass() {
				return delegate;
			}
		};
	}
}
