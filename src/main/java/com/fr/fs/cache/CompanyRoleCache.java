package com.fr.fs.cache;

import com.fr.fs.FSConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plate privileges of the company roles, read from the active store on first use.
 */
public class CompanyRoleCache {
	private static final Map<String, Set> PLATE_PRIVILEGES = new ConcurrentHashMap<String, Set>();

	private CompanyRoleCache() {
	}

	/**
	 * @return the ids of the plate's items the role may use
	 */
	public static Set getAllPrivilegesWithPlateName(long roleId, String plateName) throws Exception {
		// The role id is a number, so the first colon always ends it: role 7 and plate "a:b" give
		// "7:a:b", which no other pair can give.
		String key = roleId + ":" + plateName;
		Set privileges = PLATE_PRIVILEGES.get(key);
		if (privileges == null) {
			// Two threads missing at once may both read the store; the last put stays.
			privileges = FSConfig.getInstance().getControl().getCompanyRoleDAO().getPrivilegesWithPlateName(roleId, plateName);
			// ConcurrentHashMap takes no null values, so a null read from the store throws
			// NullPointerException here.
			PLATE_PRIVILEGES.put(key, privileges);
		}
		// The cached set itself is returned; changes a caller makes to it stay in the cache.
		return privileges;
	}

	/**
	 * Forgets what was read, so the next use reads the store again.
	 */
	public static void reinitCache() {
		PLATE_PRIVILEGES.clear();
	}
}
