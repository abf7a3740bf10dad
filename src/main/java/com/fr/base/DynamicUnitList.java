package com.fr.base;

import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes of the rows (heights) or of the columns (widths) of a sheet, by index: an index that
 * was given no size has the list's default.
 */
public class DynamicUnitList {
	private final UNIT defaultValue;
	private final List<UNIT> values = new ArrayList<UNIT>();

	public DynamicUnitList(UNIT defaultValue) {
		this.defaultValue = defaultValue;
	}

	public UNIT get(int index) {
		return index < values.size() ? values.get(index) : defaultValue;
	}

	public void set(int index, UNIT value) {
		while (values.size() <= index) {
			// The gap is filled with the default, so size becomes index + 1.
			values.add(defaultValue);
		}
		values.set(index, value);
	}

	/**
	 * @return the index after the last one that was given a size
	 */
	public int size() {
		return values.size();
	}

	/**
	 * Inserts an index of the default size at index, moving the sizes from there on up by one.
	 */
	public void insert(int index) {
		// Past the last given size every index already has the default, so shifting would change
		// nothing and nothing is added.
		if (index < values.size()) {
			values.add(index, defaultValue);
		}
	}

	/**
	 * Removes the size at index, moving the sizes after it down by one.
	 */
	public void remove(int index) {
		// As with insert, removing past the last given size would change no size.
		if (index < values.size()) {
			values.remove(index);
		}
	}

	/**
	 * Gives every index the default size again.
	 */
	public void reset() {
		values.clear();
	}

	/**
	 * @return the sum of the sizes from index from up to, but not including, index to
	 */
	public UNIT getRangeValue(int from, int to) {
		// Summed in FU. A from at or after to gives zero.
		long sum = 0;
		for (int i = from; i < to; i++) {
			sum += get(i).toFU();
		}
		return FU.getInstance(sum);
	}

	/**
	 * @return the sum of the sizes before index to
	 */
	public UNIT getRangeValueFromZero(int to) {
		return getRangeValue(0, to);
	}
}
