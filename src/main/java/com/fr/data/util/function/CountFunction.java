/*
 * Counts the values added since the last reset that ValueUtils.isEmpty does not take as empty, and
 * gives the count as an Integer.
 */
package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

/**
 * How many of the values are not empty.
 */
public class CountFunction implements DataFunction {
	private int count = 0;

	public void reset() {
		count = 0;
	}

	public void addData(Object value) {
		if (!ValueUtils.isEmpty(value)) {
			count++;
		}
	}

	public Object getResult() {
		return Integer.valueOf(count);
	}

	public String getFormula() {
		return "COUNT";
	}
}
