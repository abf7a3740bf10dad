package com.fr.fs.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the platform keeps of each user between requests, by user id.
 */
public class UserCache {
	private static final Map<Long, Map<String, Object>> USERS = new ConcurrentHashMap<Long, Map<String, Object>>();

	private UserCache() {
	}

	/**
	 * Forgets what is kept of every user.
	 */
	public static void removeAllCache() {
		USERS.clear();
	}
}
