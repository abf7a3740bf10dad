package com.fr.base;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map of int keys to objects; it gives its entries in the order their keys were first put.
 */
public class IntKeyHashMap implements Serializable {
	/**
	 * A LinkedHashMap keeps the order keys were first put; putting a key again keeps its place.
	 */
	private final Map<Integer, Object> map = new LinkedHashMap<Integer, Object>();

	/**
	 * @return the value of the key, or null
	 */
	public Object get(int key) {
		// Null both for a key not held and for one put with null; containsKey tells them apart.
		return map.get(Integer.valueOf(key));
	}

	/**
	 * @return the value the key had before, or null
	 */
	public Object put(int key, Object value) {
		return map.put(Integer.valueOf(key), value);
	}

	public boolean containsKey(int key) {
		return map.containsKey(Integer.valueOf(key));
	}

	public int size() {
		return map.size();
	}

	/**
	 * @return a set of IntKeyEntry, one for each key
	 */
	public Set entrySet() {
		// The entries are copies: later puts do not change them, and they cannot change the map.
		// IntKeyEntry has no equals, so no two entries merge.
		Set entries = new LinkedHashSet();
		for (Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, Object> entry = it.next();
			entries.add(new IntKeyEntry(entry.getKey().intValue(), entry.getValue()));
		}
		return entries;
	}

	/**
	 * One key of the map with its value.
	 */
	public static class IntKeyEntry {
		private final int key;
		private final Object value;

		IntKeyEntry(int key, Object value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}
}
