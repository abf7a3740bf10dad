package com.fr.web.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one report entry for each template path the server was asked for.
 */
public class ReportCacheManager {
	private static final ReportCacheManager INSTANCE = new ReportCacheManager();
	private final Map entries = new HashMap();

	private ReportCacheManager() {
	}

	public static ReportCacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * synchronized, so two first requests for a path share one entry. Entries are never removed.
	 */
	public synchronized ReportEntry getReportEntry(String bookPath) {
		ReportEntry entry = (ReportEntry) entries.get(bookPath);
		if (entry == null) {
			entry = new ReportEntry(bookPath);
			entries.put(bookPath, entry);
		}
		return entry;
	}
}
