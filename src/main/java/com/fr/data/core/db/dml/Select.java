package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Selects every column of the rows of a table that meet its conditions (all rows when it has none).
 */
public class Select {
	private final Table table;
	private final Dialect dialect;
	/**
	 * No conditions by default, so all rows are selected.
	 */
	private Where where = new Where();

	public Select(Table table, Dialect dialect) {
		this.table = table;
		this.dialect = dialect;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	/**
	 * @return the statement, with the values of the conditions set
	 */
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
		PreparedStatement statement = connection.prepareStatement("SELECT * FROM " + table.getName() + where.toSQL());
		where.applyParameters(statement);
		// The caller runs the statement and closes it.
		return statement;
	}
}
