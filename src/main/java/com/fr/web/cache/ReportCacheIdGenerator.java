package com.fr.web.cache;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives each report cache an id of its own.
 */
public class ReportCacheIdGenerator {
	private static final AtomicLong NEXT = new AtomicLong();

	private ReportCacheIdGenerator() {
	}

	public static String getId() {
		// Starts at 1. Ids stay distinct across threads for as long as this class is loaded.
		return String.valueOf(NEXT.incrementAndGet());
	}
}
