package com.fr.data.core.db.dialect;

/**
 * What differs between the databases the server works with.
 */
public interface Dialect {

	/**
	 * @return the class Quartz's JDBC job store talks to this database through
	 */
	public String quartzDelegateClass();
}
