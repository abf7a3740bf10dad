package com.fr.data.core.db;

import java.sql.Types;

/**
 * The types the platform gives the values of its queries, as java.sql.Types.
 */
public class DBConstants {
	public static final int FR_STRING = Types.VARCHAR;
	/**
	 * Numbers all count as DOUBLE, whole numbers included.
	 */
	public static final int FR_NUMBER = Types.DOUBLE;

	private DBConstants() {
	}
}
