package com.fr.bi.data.filterdata;

import com.fr.script.Primitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The values a filter lets pass, by their text; an empty value is written __NULL__.
 */
public class FilterData {
	/**
	 * Holds each value's text once; duplicates in the given array collapse into one entry.
	 */
	private final Set values;

	public FilterData(String[] values) {
		// A null array makes Arrays.asList throw here.
		this.values = new HashSet(Arrays.asList(values));
	}

	/**
	 * @return whether the value is one of the filter's
	 */
	public boolean evalValue(Object value) {
		// Both Java null and the script's Primitive.NULL match the "__NULL__" entry. Any other
		// value is compared by its toString, so the number 1 matches the text "1".
		return values.contains(value == null || value == Primitive.NULL ? "__NULL__" : value.toString());
	}
}
