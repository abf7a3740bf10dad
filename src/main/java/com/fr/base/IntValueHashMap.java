package com.fr.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of objects to int values; a key it does not hold gives -1.
 */
public class IntValueHashMap implements Serializable {
	private final Map<Object, Integer> map;

	public IntValueHashMap() {
		map = new HashMap<Object, Integer>();
	}

	public IntValueHashMap(int capacity) {
		// Sized for capacity entries under the 0.75 load factor: 30 gives 41. Never under 16.
		map = new HashMap<Object, Integer>(Math.max(16, capacity * 4 / 3 + 1));
	}

	/**
	 * @return the value of the key, or -1 when the map does not hold it
	 */
	public int get(Object key) {
		Integer value = map.get(key);
		// A value of -1 cannot be told from a missing key here; use containsKey.
		return value == null ? -1 : value.intValue();
	}

	public void put(Object key, int value) {
		map.put(key, Integer.valueOf(value));
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public void clear() {
		map.clear();
	}
}
