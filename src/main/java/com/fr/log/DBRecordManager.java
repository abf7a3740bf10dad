package com.fr.log;

import java.util.Timer;

/**
 * Keeps the records of the log database; the server cancels its timer and shuts the database down
 * when it stops.
 */
public class DBRecordManager {
	/**
	 * Public and mutable. It is null until something assigns it.
	 */
	public static Timer DB_RECORD_MANAGER_TIMER;

	private DBRecordManager() {
	}

	/**
	 * Shuts the log database down; no log database is opened, so there is nothing to close.
	 */
	public static void shutdownDB() {
	}
}
