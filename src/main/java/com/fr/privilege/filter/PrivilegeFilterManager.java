package com.fr.privilege.filter;

import java.util.Timer;

/**
 * Keeps the privilege filters. The server cancels its timer when it stops.
 */
public class PrivilegeFilterManager {
	/**
	 * Null until it is assigned from outside; this class never starts it.
	 */
	public static Timer PRIVILEGE_FILTER_TIMER;

	private PrivilegeFilterManager() {
	}
}
