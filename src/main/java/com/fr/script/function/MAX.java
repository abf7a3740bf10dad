package com.fr.script.function;

import com.fr.script.core.ValueUtils;

import java.util.Collections;
import java.util.List;

/**
 * The formula function MAX: the greatest of the numbers among its arguments and in the arrays
 * among them; 0 when there are none.
 */
public class MAX extends AbstractFunction {

	protected Object run(Object[] args) {
		List<Double> numbers = numbers(args);
		// No numbers give 0 and not an error; text that is no number is skipped.
		return ValueUtils.number(numbers.isEmpty() ? 0 : Collections.max(numbers).doubleValue());
	}
}
