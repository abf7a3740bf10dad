/*
 * Reads and writes mapped objects as table rows through JDBC, using the mapper the manager holds
 * for each object's class. Each public call wraps its SQL in a Work that run executes: run uses
 * the open transaction connection or a fresh one, and closes only the fresh one. Fields are read
 * and set by reflection, searching up through superclasses. Relation fields are kept out of row
 * columns and stored in their own relation tables. New ids come from nextId, which records them in
 * the manager's last-id table while holding a lock on the manager.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A unit of work on the objects of a DAO manager. Outside a transaction each call runs on a
 * connection of its own; between beginTransaction and commit or rollback all calls share one.
 * Values always go into the SQL as parameters.
 */
public class DAOSession {
	private final DAOManager manager;
	/**
	 * The connection of the open transaction, or null when none is open; run checks it on every
	 * call.
	 */
	private Connection transaction;

	DAOSession(DAOManager manager) {
		this.manager = manager;
	}

	/**
	 * One piece of SQL work on a given connection, so run can supply the connection and handle
	 * closing and errors in one place.
	 */
	private interface Work<T> {
		T run(Connection connection) throws Exception;
	}

	private <T> T run(Work<T> work) {
		Connection connection = null;
		try {
			// Inside a transaction the shared connection is used, so later calls see its
			// uncommitted changes.
			connection = transaction != null ? transaction : manager.createConnection();
			return work.run(connection);
		} catch (DAOException e) {
			// A DAOException passes through as it is; every other exception, including
			// SQLException, is wrapped in one.
			throw e;
		} catch (Exception e) {
			throw new DAOException(e.getMessage(), e);
		} finally {
			// Only a connection made for this call is closed; the transaction's connection stays
			// open until commit, rollback or closeSession.
			if (connection != transaction) {
				DBUtils.closeConnection(connection);
			}
		}
	}

	public void beginTransaction() {
		try {
			transaction = manager.createConnection();
			// With auto-commit off, the following calls form one transaction until commit or
			// rollback.
			transaction.setAutoCommit(false);
		} catch (Exception e) {
			throw new DAOException(e.getMessage(), e);
		}
	}

	public void commit() {
		try {
			if (transaction != null) {
				transaction.commit();
			}
		} catch (Exception e) {
			throw new DAOException(e.getMessage(), e);
		} finally {
			// The connection is closed and the field cleared even when commit throws, so the
			// session returns to one connection per call.
			closeSession();
		}
	}

	public void rollback() {
		try {
			if (transaction != null) {
				transaction.rollback();
			}
		} catch (Exception e) {
			throw new DAOException(e.getMessage(), e);
		} finally {
			// As with commit, the session ends even when rollback throws.
			closeSession();
		}
	}

	public void closeSession() {
		// closeConnection ignores null, so this is harmless when no transaction is open.
		DBUtils.closeConnection(transaction);
		transaction = null;
	}

	/**
	 * Saves a new object; one without id (below 0) gets the next free id.
	 */
	public void save(final Object object) {
		final ObjectTableMapper mapper = manager.getMapper(object.getClass());
		run(new Work<Object>() {
			public Object run(Connection connection) throws Exception {
				// Locking on the manager stops two sessions of that manager from taking the same
				// next id at once within this JVM.
				synchronized (manager) {
					Field id = field(object.getClass(), "id");
					// An id below 0, such as DAOBean's default of -1, means not yet stored; an id
					// of 0 or above is inserted as given.
					if (id.getLong(object) < 0) {
						// The id is set on the object before its values are read, so the INSERT
						// carries it.
						id.setLong(object, nextId(connection, mapper.getTable().getName()));
					}
					// Relation fields are left out here; their pairs are written to relation
					// tables with addRelation.
					List<FieldColumnMapper> columns = columns(mapper);
					StringBuilder sql = new StringBuilder("INSERT INTO ").append(mapper.getTable().getName()).append(" (");
					StringBuilder marks = new StringBuilder();
					for (int i = 0; i < columns.size(); i++) {
						sql.append(i == 0 ? "" : ", ").append(columns.get(i).getColumnName());
						marks.append(i == 0 ? "?" : ", ?");
					}
					sql.append(") VALUES (").append(marks).append(')');
					// Values are read in the same order as the column list, so each ? receives its
					// own column's value.
					execute(connection, sql.toString(), values(object, columns));
					return null;
				}
			}
		});
	}

	/**
	 * Writes the object over the row of its id.
	 *
	 * @return whether there was such a row
	 */
	public boolean update(Object object) {
		ObjectTableMapper mapper = manager.getMapper(object.getClass());
		List<FieldColumnMapper> columns = columns(mapper);
		StringBuilder sql = new StringBuilder("UPDATE ").append(mapper.getTable().getName()).append(" SET ");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).getColumnName()).append(" = ?");
		}
		sql.append(" WHERE id = ?");
		final List<Object> values = values(object, columns);
		// The id is added last to match the final ? of " WHERE id = ?"; the object must be a
		// DAOBean for this cast.
		values.add(Long.valueOf(((DAOBean) object).getId()));
		final String statement = sql.toString();
		return run(new Work<Boolean>() {
			public Boolean run(Connection connection) throws Exception {
				// An update that matches no row returns false, which saveOrUpdate uses to fall
				// back to save.
				return Boolean.valueOf(execute(connection, statement, values) > 0);
			}
		}).booleanValue();
	}

	/**
	 * Updates the object's row, or saves it when it has none.
	 */
	public void saveOrUpdate(Object object) {
		// A negative id skips the update. For id 5 with no row 5, update returns false and save
		// inserts the object as id 5, since save keeps ids of 0 and above.
		if (((DAOBean) object).getId() < 0 || !update(object)) {
			save(object);
		}
	}

	/**
	 * @return the object of that id, or null
	 */
	public Object load(Class clazz, long id) {
		List list = select(clazz, "id", Long.valueOf(id));
		// At most one row matches a single id, and only the first row is taken.
		return list.isEmpty() ? null : list.get(0);
	}

	public List list(Class clazz) {
		return select(clazz, null, null);
	}

	/**
	 * @return the objects whose field holds the value
	 */
	public List listByFieldValue(Class clazz, String fieldName, Object value) {
		return select(clazz, fieldName, value);
	}

	private List select(final Class clazz, String fieldName, final Object value) {
		final ObjectTableMapper mapper = manager.getMapper(clazz);
		final List<FieldColumnMapper> columns = columns(mapper);
		// The field name is turned into its column, and column throws DAOException before any
		// connection is made. With no field name, the query returns every row ordered by id.
		final String sql = "SELECT * FROM " + mapper.getTable().getName() + (fieldName == null ? "" : " WHERE " + column(mapper, fieldName) + " = ?") + " ORDER BY id";
		return run(new Work<List>() {
			public List run(Connection connection) throws Exception {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					// The value is bound only when it is given; toJDBC binds a java.util.Date as a
					// Timestamp.
					if (value != null) {
						statement.setObject(1, toJDBC(value));
					}
					ResultSet rs = statement.executeQuery();
					List<Object> objects = new ArrayList<Object>();
					while (rs.next()) {
						// Each mapped class needs a no-argument constructor; every row becomes a
						// new instance whose mapped fields are filled by column name.
						Object object = clazz.getDeclaredConstructor().newInstance();
						for (int i = 0; i < columns.size(); i++) {
							Field field = field(clazz, columns.get(i).getFieldName());
							// fromJDBC fits the column value to the field's type; for example, SQL
							// NULL in a long field becomes -1.
							field.set(object, fromJDBC(rs.getObject(columns.get(i).getColumnName()), field.getType()));
						}
						objects.add(object);
					}
					return objects;
				} finally {
					statement.close();
				}
			}
		});
	}

	/**
	 * Deletes the object of that id and its rows in the relation tables.
	 *
	 * @return whether there was such an object
	 */
	public boolean delete(Class clazz, final long id) {
		final ObjectTableMapper mapper = manager.getMapper(clazz);
		return run(new Work<Boolean>() {
			public Boolean run(Connection connection) throws Exception {
				FieldColumnMapper[] fields = mapper.getFieldColumnMappers();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i] instanceof RelationFCMapper) {
						// Relation rows that name this id in the mapper's column are removed
						// before the object's own row.
						execute(connection, "DELETE FROM " + ((RelationFCMapper) fields[i]).getRelationTable().getName() + " WHERE "
								+ fields[i].getColumnName() + " = ?", listOf(Long.valueOf(id)));
					}
				}
				// Returns true only when the object's own row existed; deleted relation rows do
				// not count.
				return Boolean.valueOf(execute(connection, "DELETE FROM " + mapper.getTable().getName() + " WHERE id = ?", listOf(Long.valueOf(id))) > 0);
			}
		}).booleanValue();
	}

	/**
	 * Deletes the objects whose fields hold all the values, by field name.
	 *
	 * @return whether any was deleted
	 */
	public boolean deleteByFields(Class clazz, Map fieldValues) {
		ObjectTableMapper mapper = manager.getMapper(clazz);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(mapper.getTable().getName());
		final List<Object> values = new ArrayList<Object>();
		for (Iterator it = fieldValues.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys are field names, each mapped to its column. An empty map gives a DELETE with no
			// WHERE, which removes every row of the table.
			sql.append(values.isEmpty() ? " WHERE " : " AND ").append(column(mapper, (String) entry.getKey())).append(" = ?");
			// Values are added in map iteration order, the same order in which their conditions
			// were written.
			values.add(entry.getValue());
		}
		final String statement = sql.toString();
		return run(new Work<Boolean>() {
			public Boolean run(Connection connection) throws Exception {
				return Boolean.valueOf(execute(connection, statement, values) > 0);
			}
		}).booleanValue();
	}

	/**
	 * @return the ids that the relation pairs with that id
	 */
	public Set listRelation(final RelationFCMapper relation, final long ownId) {
		return run(new Work<Set>() {
			public Set run(Connection connection) throws Exception {
				PreparedStatement statement = connection.prepareStatement("SELECT " + relation.getOtherColumn() + " FROM "
						+ relation.getRelationTable().getName() + " WHERE " + relation.getColumnName() + " = ? ORDER BY id");
				try {
					statement.setLong(1, ownId);
					ResultSet rs = statement.executeQuery();
					// A LinkedHashSet keeps the ids in ORDER BY id order and drops repeats.
					Set<Long> ids = new LinkedHashSet<Long>();
					while (rs.next()) {
						ids.add(Long.valueOf(rs.getLong(1)));
					}
					return ids;
				} finally {
					statement.close();
				}
			}
		});
	}

	/**
	 * Pairs the two ids in the relation table, unless they are paired already.
	 */
	public void addRelation(final RelationFCMapper relation, final long ownId, final long otherId) {
		// When the pair already exists the method returns early, so this method does not insert
		// the same pair twice.
		if (listRelation(relation, ownId).contains(Long.valueOf(otherId))) {
			return;
		}
		run(new Work<Object>() {
			public Object run(Connection connection) throws Exception {
				synchronized (manager) {
					String table = relation.getRelationTable().getName();
					// Relation rows get their own ids from the same last-id table, keyed by the
					// relation table's name.
					long id = nextId(connection, table);
					execute(connection, "INSERT INTO " + table + " (id, " + relation.getColumnName() + ", " + relation.getOtherColumn() + ") VALUES (?, ?, ?)",
							listOf(Long.valueOf(id), Long.valueOf(ownId), Long.valueOf(otherId)));
					return null;
				}
			}
		});
	}

	/**
	 * @return whether the two ids were paired
	 */
	public boolean removeRelation(final RelationFCMapper relation, final long ownId, final long otherId) {
		return run(new Work<Boolean>() {
			public Boolean run(Connection connection) throws Exception {
				return Boolean.valueOf(execute(connection, "DELETE FROM " + relation.getRelationTable().getName() + " WHERE " + relation.getColumnName()
						+ " = ? AND " + relation.getOtherColumn() + " = ?", listOf(Long.valueOf(ownId), Long.valueOf(otherId))) > 0);
			}
		}).booleanValue();
	}

	/**
	 * @return the id after the highest the table has ever given, which FR_T_LASTID keeps, so the id
	 * of a removed row is not given again
	 */
	private static long nextId(Connection connection, String table) throws Exception {
		// MAX(id) of an empty table is NULL, which getLong reads as 0.
		ResultSet rs = connection.createStatement().executeQuery("SELECT MAX(id) FROM " + table);
		rs.next();
		long id = rs.getLong(1);
		rs.close();
		PreparedStatement last = connection.prepareStatement("SELECT lastId FROM " + DAOManager.LAST_ID_TABLE + " WHERE tableName = ?");
		try {
			last.setString(1, table);
			rs = last.executeQuery();
			// The next id is one past the larger of the table's highest id and the kept last id.
			// For example, MAX 7 and kept 10 give 11, so ids 8 to 10 of removed rows are not given
			// again.
			id = Math.max(id, rs.next() ? rs.getLong(1) : 0) + 1;
		} finally {
			last.close();
		}
		// The first time a table gets an id the UPDATE changes no row, so the row is inserted
		// instead.
		if (execute(connection, "UPDATE " + DAOManager.LAST_ID_TABLE + " SET lastId = ? WHERE tableName = ?", listOf(Long.valueOf(id), table)) == 0) {
			execute(connection, "INSERT INTO " + DAOManager.LAST_ID_TABLE + " (tableName, lastId) VALUES (?, ?)", listOf(table, Long.valueOf(id)));
		}
		return id;
	}

	private static int execute(Connection connection, String sql, List<Object> values) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				// Every value goes through toJDBC, so java.util.Date values are bound as
				// Timestamps.
				statement.setObject(i + 1, toJDBC(values.get(i)));
			}
			return statement.executeUpdate();
		} finally {
			statement.close();
		}
	}

	private static List<Object> listOf(Object... values) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < values.length; i++) {
			list.add(values[i]);
		}
		return list;
	}

	private static List<FieldColumnMapper> columns(ObjectTableMapper mapper) {
		List<FieldColumnMapper> columns = new ArrayList<FieldColumnMapper>();
		FieldColumnMapper[] fields = mapper.getFieldColumnMappers();
		for (int i = 0; i < fields.length; i++) {
			if (!(fields[i] instanceof RelationFCMapper)) {
				columns.add(fields[i]);
			}
		}
		return columns;
	}

	private static String column(ObjectTableMapper mapper, String fieldName) {
		List<FieldColumnMapper> columns = columns(mapper);
		for (int i = 0; i < columns.size(); i++) {
			// Field names must match exactly, including case.
			if (columns.get(i).getFieldName().equals(fieldName)) {
				return columns.get(i).getColumnName();
			}
		}
		throw new DAOException("no column is mapped for field " + fieldName);
	}

	private static List<Object> values(Object object, List<FieldColumnMapper> columns) {
		List<Object> values = new ArrayList<Object>();
		try {
			for (int i = 0; i < columns.size(); i++) {
				values.add(field(object.getClass(), columns.get(i).getFieldName()).get(object));
			}
		} catch (IllegalAccessException e) {
			throw new DAOException(e.getMessage(), e);
		}
		return values;
	}

	private static Field field(Class clazz, String name) {
		// The search moves up from the class through its superclasses, so fields declared in
		// DAOBean, such as id, are found for its subclasses.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				// This lets private and protected fields be read and set.
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new DAOException(clazz.getName() + " has no field " + name);
	}

	private static Object toJDBC(Object value) {
		// A Timestamp is already a Date and is passed as it is, like any non-date value.
		return value instanceof Date && !(value instanceof Timestamp) ? new Timestamp(((Date) value).getTime()) : value;
	}

	private static Object fromJDBC(Object value, Class type) {
		if (value == null) {
			// SQL NULL gives primitive defaults, with long as -1 to match the unsaved id; object
			// types get null.
			return type == long.class ? Long.valueOf(-1) : type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(((Number) value).longValue());
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(((Number) value).intValue());
		} else if (type == boolean.class || type == Boolean.class) {
			// A number reads as true when its int value is not 0. Any other value goes through
			// Boolean.valueOf on its text, so only "true", in any case, gives true.
			return value instanceof Boolean ? value : value instanceof Number ? Boolean.valueOf(((Number) value).intValue() != 0) : Boolean.valueOf(value.toString());
		} else if (type == Date.class) {
			// A new plain java.util.Date is made from the column value's milliseconds, so the
			// field never holds a Timestamp.
			return new Date(((Date) value).getTime());
		} else if (type == String.class) {
			return value.toString();
		}
		return value;
	}
}
