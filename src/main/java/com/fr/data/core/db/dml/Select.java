package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Selects every row and column of a table.
 */
public class Select {
	private final Table table;
	private final Dialect dialect;

	public Select(Table table, Dialect dialect) {
		this.table = table;
		this.dialect = dialect;
	}

	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
		return connection.prepareStatement("SELECT * FROM " + table.getName());
	}
}
