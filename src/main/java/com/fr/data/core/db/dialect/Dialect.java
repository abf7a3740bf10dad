package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

/**
 * What differs between the databases the server works with.
 */
public interface Dialect {

	/**
	 * @return the class Quartz's JDBC job store talks to this database through
	 */
	public String quartzDelegateClass();

	/**
	 * @return the table's name (after its schema's, when it has one) as the database reads it in
	 * SQL, quoted
	 */
	public String table2SQL(Table table);
}
