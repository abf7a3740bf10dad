package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Deletes the rows of a table that meet the conditions.
 */
public class Delete {
	private final Table table;
	private final Where where;

	public Delete(Table table, Where where, Dialect dialect) {
		this.table = table;
		this.where = where;
	}

	/**
	 * @return the number of rows deleted
	 */
	public int execute(Connection connection) throws SQLException {
		// An empty Where adds nothing to the SQL, so every row of the table is deleted.
		PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table.getName() + where.toSQL());
		try {
			where.applyParameters(statement);
			return statement.executeUpdate();
		} finally {
			// Closed even when executing fails.
			statement.close();
		}
	}
}
