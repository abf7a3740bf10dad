package com.fr.base;

import com.fr.log.FRLogger;

/**
 * The server's global context.
 */
public class FRContext {
	private static final FRLogger LOGGER = new FRLogger("com.fr");

	private FRContext() {
	}

	public static FRLogger getLogger() {
		return LOGGER;
	}
}
