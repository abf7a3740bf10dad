package com.fr.data.core.db.dml;

/**
 * A database table, by name, in a schema or in the connection's own.
 */
public class Table {
	private final String schema;
	private final String name;

	public Table(String name) {
		this(null, name);
	}

	/**
	 * @param schema the schema, or null for the connection's own
	 */
	public Table(String schema, String name) {
		// A null or empty schema gives just the quoted name in Dialect.table2SQL.
		this.schema = schema;
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}
}
