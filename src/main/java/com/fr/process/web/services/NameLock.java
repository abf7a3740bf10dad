package com.fr.process.web.services;

import java.util.HashMap;
import java.util.Map;

/**
 * One lock object per name, so that work on the same name runs one at a time. The lock stays while
 * any caller that generated it has not removed it.
 */
public class NameLock {
	/**
	 * Each entry holds the name's lock object and how many generateNameLock calls on the name are
	 * not yet matched by removeNameLock.
	 */
	private static final Map<String, Object[]> LOCKS = new HashMap<String, Object[]>();

	private NameLock() {
	}

	/**
	 * @return the lock of the name; each call is to be matched by a removeNameLock
	 */
	public static synchronized Object generateNameLock(String name) {
		Object[] lock = LOCKS.get(name);
		if (lock == null) {
			lock = new Object[]{new Object(), Integer.valueOf(0)};
			LOCKS.put(name, lock);
		}
		// The count rises on every call, the first included, so the entry stays until every caller
		// has removed it.
		lock[1] = Integer.valueOf(((Integer) lock[1]).intValue() + 1);
		return lock[0];
	}

	/**
	 * Lets go of the lock of the name; it goes once no caller holds it.
	 */
	public static synchronized void removeNameLock(String name) {
		Object[] lock = LOCKS.get(name);
		if (lock != null) {
			lock[1] = Integer.valueOf(((Integer) lock[1]).intValue() - 1);
			// At zero the entry goes, and a later generateNameLock makes a new lock object for the
			// name.
			if (((Integer) lock[1]).intValue() <= 0) {
				LOCKS.remove(name);
			}
		}
	}
}
