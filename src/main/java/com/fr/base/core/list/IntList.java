package com.fr.base.core.list;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A growable list of ints, kept in an int array.
 */
public class IntList implements Serializable {
	private int[] data;
	private int size;

	public IntList() {
		this(10);
	}

	public IntList(int capacity) {
		// A capacity of 0 is allowed; add grows the array from there.
		data = new int[capacity];
	}

	/**
	 * @return the ints from from up to, but not including, to
	 */
	public static int[] range(int from, int to) {
		// Fewer than zero ints, when to is below from, makes the array allocation throw.
		int[] ints = new int[to - from];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = from + i;
		}
		return ints;
	}

	/**
	 * @return a list of the given ints
	 */
	public static IntList asList(int[] ints) {
		IntList list = new IntList(ints.length);
		// The ints are copied, so later changes to the given array do not reach the list.
		System.arraycopy(ints, 0, list.data, 0, ints.length);
		list.size = ints.length;
		return list;
	}

	public void add(int value) {
		if (size == data.length) {
			// The array grows to twice its length plus one: 0 becomes 1 and 10 becomes 21. The
			// plus one lets an empty array grow.
			data = Arrays.copyOf(data, size * 2 + 1);
		}
		data[size++] = value;
	}

	public void addAll(IntList list) {
		for (int i = 0; i < list.size; i++) {
			add(list.data[i]);
		}
	}

	public int get(int index) {
		checkIndex(index);
		return data[index];
	}

	public void set(int index, int value) {
		checkIndex(index);
		data[index] = value;
	}

	/**
	 * Removes the int at index, moving those after it down by one.
	 */
	public void remove(int index) {
		checkIndex(index);
		// This moves the size - index - 1 ints that follow the removed one.
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
	}

	public int size() {
		return size;
	}

	public void clear() {
		// The array is kept at its length; only the count resets.
		size = 0;
	}

	public boolean contain(int value) {
		return indexOf(value) >= 0;
	}

	/**
	 * @return the index of the first place holding value, or -1
	 */
	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public int[] toArray() {
		// The copy holds only the ints in use, not the spare capacity.
		return Arrays.copyOf(data, size);
	}

	/**
	 * Lets the array hold only the ints in the list.
	 */
	public void trimToSize() {
		data = Arrays.copyOf(data, size);
	}

	public boolean equals(Object o) {
		// Only the ints in use are compared, so two lists with different capacities can be equal.
		return o instanceof IntList && Arrays.equals(toArray(), ((IntList) o).toArray());
	}

	public int hashCode() {
		return Arrays.hashCode(toArray());
	}

	private void checkIndex(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}
}
