package com.fr.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of int keys to int values; a key it does not hold gives -1.
 */
public class IntKeyIntValueHashMap implements Serializable {
	private final Map<Integer, Integer> map;

	public IntKeyIntValueHashMap() {
		map = new HashMap<Integer, Integer>();
	}

	public IntKeyIntValueHashMap(int capacity) {
		// Sized so that capacity entries fit under HashMap's 0.75 load factor without growing: 12
		// gives 17. Never under 16.
		map = new HashMap<Integer, Integer>(Math.max(16, capacity * 4 / 3 + 1));
	}

	/**
	 * @return the value of the key, or -1 when the map does not hold it
	 */
	public int get(int key) {
		Integer value = map.get(Integer.valueOf(key));
		// A key put with -1 also gives -1; containsKey tells them apart.
		return value == null ? -1 : value.intValue();
	}

	public void put(int key, int value) {
		map.put(Integer.valueOf(key), Integer.valueOf(value));
	}

	public boolean containsKey(int key) {
		return map.containsKey(Integer.valueOf(key));
	}

	public int size() {
		return map.size();
	}
}
