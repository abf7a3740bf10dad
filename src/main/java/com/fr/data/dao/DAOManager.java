package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps objects of the mapped classes in a JDBC database: it makes their tables and opens sessions
 * on them.
 */
public class DAOManager {
	/**
	 * The table of the highest id each table has given: tableName, lastId.
	 */
	static final String LAST_ID_TABLE = "FR_T_LASTID";
	private final JdbcDaoProperties properties;

	DAOManager(JdbcDaoProperties properties) {
		this.properties = properties;
	}

	public DAOSession startSession() {
		return new DAOSession(this);
	}

	Connection createConnection() throws Exception {
		return properties.getDatabaseConnection().createConnection();
	}

	ObjectTableMapper getMapper(Class clazz) {
		ObjectTableMapper[] mappers = properties.getObjectTableMappers();
		for (int i = 0; i < mappers.length; i++) {
			// The exact class only: a subclass of a mapped class is not matched.
			if (mappers[i].getClassName() == clazz) {
				return mappers[i];
			}
		}
		throw new DAOException("no table is mapped for " + clazz.getName());
	}

	/**
	 * Makes the tables, and the columns, of the mapped classes that the database lacks; then the
	 * relation tables that no class owns, and the table of the last ids given.
	 */
	public void checkTables() throws Exception {
		Connection connection = createConnection();
		try {
			// The last-id table is made first, since keepLastId below reads and writes it.
			if (!tableExists(connection, LAST_ID_TABLE)) {
				connection.createStatement().execute("CREATE TABLE " + LAST_ID_TABLE + " (tableName VARCHAR(255) NOT NULL PRIMARY KEY, lastId BIGINT)");
			}
			ObjectTableMapper[] mappers = properties.getObjectTableMappers();
			Set<String> owned = new HashSet<String>();
			for (int i = 0; i < mappers.length; i++) {
				// Names kept in upper case, so a relation table is matched to a class table
				// whatever the case.
				owned.add(mappers[i].getTable().getName().toUpperCase(Locale.ENGLISH));
				if (mappers[i].isCheckTableObject()) {
					checkTable(connection, mappers[i]);
				}
				// Run for every mapper, checked or not; it does nothing until the table exists.
				keepLastId(connection, mappers[i]);
			}
			// A second pass, once every class table is known, so a relation table that is also a
			// class's table is not made again.
			for (int i = 0; i < mappers.length; i++) {
				FieldColumnMapper[] fields = mappers[i].getFieldColumnMappers();
				for (int j = 0; j < fields.length; j++) {
					if (fields[j] instanceof RelationFCMapper) {
						RelationFCMapper relation = (RelationFCMapper) fields[j];
						// add is false for a name seen already, so each relation table is made at
						// most once, even when two mappers share it.
						if (owned.add(relation.getRelationTable().getName().toUpperCase(Locale.ENGLISH)) && !tableExists(connection, relation.getRelationTable().getName())) {
							// Relation rows have an id of their own, taken from the last-id table
							// like any other.
							connection.createStatement().execute("CREATE TABLE " + relation.getRelationTable().getName() + " (id BIGINT NOT NULL PRIMARY KEY, "
									+ relation.getColumnName() + " BIGINT, " + relation.getOtherColumn() + " BIGINT)");
						}
					}
				}
			}
		} finally {
			DBUtils.closeConnection(connection);
		}
	}

	/**
	 * Keeps the highest id of the mapper's table, when it has an id column, as its last id given,
	 * when none is kept yet, so that the ids it gave before last ids were kept are not given again
	 * once their rows are removed.
	 */
	private static void keepLastId(Connection connection, ObjectTableMapper mapper) throws SQLException {
		String table = mapper.getTable().getName();
		boolean withId = false;
		for (int i = 0; i < mapper.getFieldColumnMappers().length; i++) {
			withId |= "id".equalsIgnoreCase(mapper.getFieldColumnMappers()[i].getColumnName());
		}
		// A table without an id column, or not made yet, has no ids to keep.
		if (!withId || !tableExists(connection, table)) {
			return;
		}
		PreparedStatement kept = connection.prepareStatement("SELECT lastId FROM " + LAST_ID_TABLE + " WHERE tableName = ?");
		kept.setString(1, table);
		boolean known = kept.executeQuery().next();
		kept.close();
		// An entry already kept is left as it is, since it can be above the current highest id.
		if (!known) {
			ResultSet rs = connection.createStatement().executeQuery("SELECT MAX(id) FROM " + table);
			rs.next();
			PreparedStatement insert = connection.prepareStatement("INSERT INTO " + LAST_ID_TABLE + " (tableName, lastId) VALUES (?, ?)");
			insert.setString(1, table);
			// MAX(id) of an empty table is null, which getLong reads as 0.
			insert.setLong(2, rs.getLong(1));
			rs.close();
			insert.executeUpdate();
			insert.close();
		}
	}

	/**
	 * Makes the mapper's table when the database lacks it, else adds the columns it lacks.
	 */
	public static void checkTable(Connection connection, ObjectTableMapper mapper) throws SQLException {
		String table = mapper.getTable().getName();
		FieldColumnMapper[] fields = mapper.getFieldColumnMappers();
		if (!tableExists(connection, table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
			String key = null;
			String separator = "";
			for (int i = 0; i < fields.length; i++) {
				// Relation fields live in their own tables, not as columns here.
				if (!(fields[i] instanceof RelationFCMapper)) {
					sql.append(separator).append(columnDefinition(fields[i]));
					separator = ", ";
					if (fields[i] instanceof PrimaryKeyFCMapper) {
						key = fields[i].getColumnName();
					}
				}
			}
			// Only the last primary key field found becomes the key.
			if (key != null) {
				sql.append(", PRIMARY KEY (").append(key).append(')');
			}
			connection.createStatement().execute(sql.append(')').toString());
			return;
		}
		Set<String> columns = new HashSet<String>();
		// Asked with the name as the database keeps it, since the metadata lookup matches case
		// exactly.
		ResultSet rs = connection.getMetaData().getColumns(null, null, tableName(connection, table), null);
		try {
			while (rs.next()) {
				columns.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ENGLISH));
			}
		} finally {
			rs.close();
		}
		for (int i = 0; i < fields.length; i++) {
			// Only missing columns are added; a column already there keeps its type even when the
			// mapping has changed.
			if (!(fields[i] instanceof RelationFCMapper) && !columns.contains(fields[i].getColumnName().toUpperCase(Locale.ENGLISH))) {
				connection.createStatement().execute("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition(fields[i]));
			}
		}
	}

	private static String columnDefinition(FieldColumnMapper field) {
		ColumnSize size = field.getColumnSize();
		String type;
		switch (field.getSqlType()) {
			case Types.VARCHAR:
				// VARCHAR without a size gets 255.
				type = "VARCHAR(" + (size == null ? 255 : size.getSize()) + ")";
				break;
			case Types.INTEGER:
				type = "INTEGER";
				break;
			case Types.TIMESTAMP:
			// DATE fields are made TIMESTAMP so the time of day is kept.
			case Types.DATE:
				type = "TIMESTAMP";
				break;
			case Types.BOOLEAN:
			case Types.BIT:
				type = "BOOLEAN";
				break;
			case Types.DOUBLE:
				type = "DOUBLE";
				break;
			// Any other type, such as the long ids, is made BIGINT.
			default:
				type = "BIGINT";
		}
		return field.getColumnName() + " " + type + (field.isNullable() ? "" : " NOT NULL");
	}

	private static boolean tableExists(Connection connection, String table) throws SQLException {
		return tableName(connection, table) != null;
	}

	/**
	 * @return the table's name as the database keeps it, or null when it has no such table
	 */
	private static String tableName(Connection connection, String table) throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		// Every table of every schema is looked at; the first whose name matches, ignoring case,
		// is the one taken.
		ResultSet rs = meta.getTables(null, null, null, new String[]{"TABLE"});
		try {
			while (rs.next()) {
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(table)) {
					return rs.getString("TABLE_NAME");
				}
			}
			return null;
		} finally {
			rs.close();
		}
	}
}
