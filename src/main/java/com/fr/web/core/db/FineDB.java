package com.fr.web.core.db;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;

import java.io.File;
import java.sql.Connection;

/**
 * The platform's embedded database; the server shuts it down when it stops.
 */
public class FineDB {

	private FineDB() {
	}

	/**
	 * Shuts the embedded database down, when it was ever made, so that its files are complete.
	 */
	public static void shutdownDB() throws Exception {
		// Without this file the database was never made, and connecting would create it.
		if (!new File(new File(FRContext.getCurrentEnv().getPath(), "db"), "platform.properties").exists()) {
			return;
		}
		Connection connection = PlatformDB.getDB().createConnection();
		try {
			connection.createStatement().execute("SHUTDOWN");
		} finally {
			DBUtils.closeConnection(connection);
		}
	}
}
