package com.fr.fs.cache;

import com.fr.fs.FSConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plate privileges of the custom roles, read from the active store on first use.
 */
public class CustomRoleCache {
	private static final Map<String, Set> PLATE_PRIVILEGES = new ConcurrentHashMap<String, Set>();

	private CustomRoleCache() {
	}

	/**
	 * @return the ids of the plate's items the role may use
	 */
	public static Set getAllPrivilegesWithPlateName(long roleId, String plateName) throws Exception {
		// The first colon always ends the numeric role id, so no two role and plate pairs share a
		// key.
		String key = roleId + ":" + plateName;
		Set privileges = PLATE_PRIVILEGES.get(key);
		if (privileges == null) {
			privileges = FSConfig.getInstance().getControl().getCustomRoleDAO().getPrivilegesWithPlateName(roleId, plateName);
			// A null read throws here, since ConcurrentHashMap takes no null values.
			PLATE_PRIVILEGES.put(key, privileges);
		}
		// Callers get the cached set, not a copy.
		return privileges;
	}

	/**
	 * Forgets what was read, so the next use reads the store again.
	 */
	public static void reInitCache() {
		PLATE_PRIVILEGES.clear();
	}
}
