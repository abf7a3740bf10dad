package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps its keys in the order they were first put, so that its values can also be had
 * by index. Putting a key again replaces its value in place.
 */
public class ListMap<K, V> {
	private final List<K> keys;
	private final List<V> values;

	public ListMap(int capacity) {
		keys = new ArrayList<K>(capacity);
		values = new ArrayList<V>(capacity);
	}

	public void put(K key, V value) {
		// The search is linear, so each put takes time in proportion to the size.
		int index = keys.indexOf(key);
		if (index < 0) {
			keys.add(key);
			values.add(value);
		} else {
			// A key put again keeps its first index.
			values.set(index, value);
		}
	}

	/**
	 * @return the value of the key put index-th, counting from 0
	 */
	public V getByIndex(int index) {
		return values.get(index);
	}

	/**
	 * @return the index of the key, or -1 when it was never put
	 */
	public int indexOf(Object key) {
		return keys.indexOf(key);
	}

	public int size() {
		return keys.size();
	}
}
