package com.fr.script.function;

import com.fr.script.core.ValueUtils;

/**
 * The formula function SUM: the sum of the numbers among its arguments and in the arrays among them.
 */
public class SUM extends AbstractFunction {

	/**
	 * Starts at 0, so arguments holding no numbers give a sum of 0.
	 */
	protected Object run(Object[] args) {
		double sum = 0;
		for (Double n : numbers(args)) {
			sum += n.doubleValue();
		}
		return ValueUtils.number(sum);
	}
}
