package com.fr.web.core.db;

import com.fr.base.FRContext;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.io.File;

/**
 * The platform's database: the embedded HSQLDB database in the folder db/ of the current
 * environment.
 */
public class PlatformDB {

	private PlatformDB() {
	}

	/**
	 * Each call makes a new connection object.
	 */
	public static JDBCDatabaseConnection getDB() {
		// The path is made absolute so the JDBC URL does not depend on the working directory.
		String path = new File(new File(FRContext.getCurrentEnv().getPath(), "db"), "platform").getAbsolutePath();
		return new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:file:" + path, "sa", "");
	}
}
