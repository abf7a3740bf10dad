package com.fr.script.function;

import com.fr.script.core.ValueUtils;

/**
 * The formula function COUNT: how many values that are not empty are among its arguments and in
 * the arrays among them.
 */
public class COUNT extends AbstractFunction {

	protected Object run(Object[] args) {
		int count = 0;
		for (Object value : ValueUtils.flatten(args)) {
			// Counts every value that is not empty, text and booleans included: COUNT(1, "a", "")
			// is 2.
			if (!ValueUtils.isEmpty(value)) {
				count++;
			}
		}
		return Integer.valueOf(count);
	}
}
