package com.fr.data.core.db.dml;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conditions of a statement, joined by AND: each compares a column with a value, which goes in
 * as a parameter.
 */
public class Where {
	public static final int EQUAL = 0;
	public static final int NOT_EQUAL = 1;
	public static final int GREATER = 2;
	public static final int GREATER_OR_EQUAL = 3;
	public static final int LESS = 4;
	public static final int LESS_OR_EQUAL = 5;
	/**
	 * The column holds the value as part of its text.
	 */
	public static final int CONTAINS = 6;
	/**
	 * Indexed by op, so the constants above must stay 0 to 6 in this order.
	 */
	private static final String[] OPERATORS = {" = ?", " <> ?", " > ?", " >= ?", " < ?", " <= ?", " LIKE ?"};

	private final List<String> conditions = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	/**
	 * The column equals the value.
	 */
	public void addColumn(String column, Object value) {
		addColumn(column, Types.VARCHAR, EQUAL, value);
	}

	/**
	 * @param type the value's type, one of java.sql.Types
	 * @param op one of the operators of this class
	 */
	public void addColumn(String column, int type, int op, Object value) {
		// Column names go into the SQL as they are, so only plain identifiers are let in.
		if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("not a column name: " + column);
		}
		if (op < 0 || op >= OPERATORS.length) {
			throw new IllegalArgumentException("no operator " + op);
		}
		conditions.add(column + OPERATORS[op]);
		if (op == CONTAINS) {
			// LIKE text: ab gives %ab%; a % or _ in the value still acts as a wildcard.
			value = "%" + value + "%";
		} else if (value instanceof Date && !(value instanceof Timestamp)) {
			// Plain dates go in as Timestamps, so the time of day is kept.
			value = new Timestamp(((Date) value).getTime());
		}
		values.add(value);
	}

	/**
	 * @return " WHERE ..." with a ? for each value, or nothing when there is no condition
	 */
	public String toSQL() {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < conditions.size(); i++) {
			// Two conditions give " WHERE a = ? AND b > ?".
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		}
		return sql.toString();
	}

	/**
	 * Sets the values as the statement's parameters, from the first.
	 */
	public void applyParameters(PreparedStatement statement) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			// Numbered from 1 in the order the conditions were added, matching the marks of toSQL.
			statement.setObject(i + 1, values.get(i));
		}
	}
}
