/*
 * Builds and runs one parameterised INSERT. addColumn records a column name, its SQL type and its
 * value in three lists. execute writes "INSERT INTO t (a, b) VALUES (?, ?)" and binds the values
 * in the same order.
 */
package com.fr.data.core.db.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inserts one row into a table; the values go in as parameters.
 */
public class Insert {
	private final Table table;
	/**
	 * The three lists grow together, so index i of each describes the same column.
	 */
	private final List<String> columns = new ArrayList<String>();
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<Object> values = new ArrayList<Object>();

	public Insert(Table table) {
		this.table = table;
	}

	/**
	 * @param type the column's type, one of java.sql.Types
	 */
	public void addColumn(String column, int type, Object value) {
		columns.add(column);
		types.add(type);
		values.add(value);
	}

	/**
	 * @return the number of rows inserted
	 */
	public int execute(Connection connection) throws SQLException {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.getName()).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i));
			// For two columns, marks becomes "?, ?".
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		PreparedStatement statement = connection.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < values.size(); i++) {
				// A null value is bound with setNull and the column's recorded type, because a
				// null on its own carries no type.
				if (values.get(i) == null) {
					// JDBC parameter indexes count from 1, so list index 0 binds parameter 1.
					statement.setNull(i + 1, types.get(i));
				} else {
					statement.setObject(i + 1, values.get(i));
				}
			}
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}
}
