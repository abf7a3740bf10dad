package com.fr.script.function;

import com.fr.script.core.ValueUtils;

/**
 * The formula function OR: whether any of its arguments, or of the items of the arrays among them,
 * is true.
 */
public class OR extends AbstractFunction {

	protected Object run(Object[] args) {
		for (Object value : ValueUtils.flatten(args)) {
			// Stops at the first true; no arguments, or none true, give FALSE.
			if (ValueUtils.toBoolean(value)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
}
