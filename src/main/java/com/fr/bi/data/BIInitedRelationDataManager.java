package com.fr.bi.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded relations of all packages, one for each pair of tables (in either order), which
 * packages relating the same tables share.
 */
public class BIInitedRelationDataManager {
	/**
	 * Made on first call; the lock makes every caller get the same manager.
	 */
	private static BIInitedRelationDataManager manager = null;

	private final Map relations = new HashMap();
	/**
	 * Counts, per key, how many packages added the relation. A key is in users just when it is in
	 * relations.
	 */
	private final Map users = new HashMap();

	private BIInitedRelationDataManager() {
	}

	public static synchronized BIInitedRelationDataManager getRDManager() {
		if (manager == null) {
			manager = new BIInitedRelationDataManager();
		}
		return manager;
	}

	/**
	 * Keeps the relation, or counts one more user of the one kept for the same tables.
	 */
	public synchronized void addBIInitedRelationData(BIInitedRelationData relationData) {
		String key = key(relationData.getTableNames());
		Integer count = (Integer) users.get(key);
		// A later add for the same tables keeps the first relation, and the new one is not kept.
		if (count == null) {
			relations.put(key, relationData);
			users.put(key, Integer.valueOf(1));
		} else {
			users.put(key, Integer.valueOf(count.intValue() + 1));
		}
	}

	/**
	 * @param tableNames the data set names of two tables, in either order
	 * @return the relation of the two, or null
	 */
	public synchronized BIInitedRelationData getBIInitedRelationData(String[] tableNames) {
		return (BIInitedRelationData) relations.get(key(tableNames));
	}

	/**
	 * Counts one user less of the relation; the last one drops it and lets go of its data.
	 */
	public synchronized void removeBIInitedRelationData(String[] tableNames) {
		String key = key(tableNames);
		Integer count = (Integer) users.get(key);
		if (count == null) {
			return;
		}
		// Only the last user's remove releases the data, so packages still using it keep it
		// loaded.
		if (count.intValue() > 1) {
			users.put(key, Integer.valueOf(count.intValue() - 1));
		} else {
			users.remove(key);
			((BIInitedRelationData) relations.remove(key)).release();
		}
	}

	private static String key(String[] tableNames) {
		// Puts the two names in order, so either order gives one key: {"b", "a"} and {"a", "b"}
		// both give "a\nb". Needs at least two names.
		return tableNames[0].compareTo(tableNames[1]) <= 0 ? tableNames[0] + '\n' + tableNames[1] : tableNames[1] + '\n' + tableNames[0];
	}
}
