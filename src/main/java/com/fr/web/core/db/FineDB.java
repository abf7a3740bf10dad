package com.fr.web.core.db;

/**
 * The platform's embedded database; the server shuts it down when it stops.
 */
public class FineDB {

	private FineDB() {
	}

	/**
	 * Shuts the embedded database down; none is opened yet, so there is nothing to close.
	 */
	public static void shutdownDB() {
	}
}
