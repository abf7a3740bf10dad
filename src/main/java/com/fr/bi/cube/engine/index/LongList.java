/*
 * Stores longs in a backing array that doubles when full, with size counting the slots in use;
 * equality and hashing look only at those slots.
 */
package com.fr.bi.cube.engine.index;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of longs, kept in a long array.
 */
public class LongList implements Serializable {
	private long[] data;
	private int size;

	public LongList() {
		this(10);
	}

	public LongList(int capacity) {
		// A floor of 1 keeps the doubling in add from staying at 0: LongList(0) grows to 1, 2,
		// then 4.
		data = new long[Math.max(capacity, 1)];
	}

	public void add(long value) {
		if (size == data.length) {
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	public long get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return data[index];
	}

	public void set(int index, long value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		data[index] = value;
	}

	public int size() {
		return size;
	}

	public void trimToSize() {
		data = Arrays.copyOf(data, Math.max(size, 1));
	}

	public boolean equals(Object o) {
		// Capacity is ignored: two lists holding 5, 9 are equal whatever their array lengths.
		return o instanceof LongList && Arrays.equals(Arrays.copyOf(data, size), Arrays.copyOf(((LongList) o).data, ((LongList) o).size));
	}

	public int hashCode() {
		return Arrays.hashCode(Arrays.copyOf(data, size));
	}
}
