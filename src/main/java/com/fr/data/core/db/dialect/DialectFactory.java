package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * Finds the dialect of the database behind a connection.
 */
public class DialectFactory {
	private static final String DELEGATES = "com.fr.third.org.quartz.impl.jdbcjobstore.";

	private DialectFactory() {
	}

	/**
	 * @return HSQLDB's dialect when the connection is to HSQLDB, else the standard one, quoting names
	 * as the database says; a connection that cannot be asked gets the standard one
	 */
	public static Dialect generateDialect(Connection connection) {
		// Kept when the metadata cannot be read: the standard delegate and a double quote.
		String product = "";
		String quote = "\"";
		try {
			product = connection.getMetaData().getDatabaseProductName();
			// Trimmed, since JDBC gives a space when the database does not quote names; that
			// leaves no quote at all.
			quote = connection.getMetaData().getIdentifierQuoteString().trim();
		} catch (Exception e) {
			// no connection or no answer: the standard dialect
		}
		// Any product whose name starts with HSQL gets HSQLDB's delegate.
		final String delegate = DELEGATES + (product.startsWith("HSQL") ? "HSQLDBDelegate" : "StdJDBCDelegate");
		final String q = quote;
		return new Dialect() {
			public String quartzDelegateClass() {
				return delegate;
			}

			public String table2SQL(Table table) {
				String name = q + table.getName() + q;
				return table.getSchema() == null || table.getSchema().length() == 0 ? name : q + table.getSchema() + q + "." + name;
			}
		};
	}
}
