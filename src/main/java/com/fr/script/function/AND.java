package com.fr.script.function;

import com.fr.script.core.ValueUtils;

/**
 * The formula function AND: whether all its arguments, and the items of the arrays among them, are
 * true.
 */
public class AND extends AbstractFunction {

	protected Object run(Object[] args) {
		// Arrays are flattened first; stops at the first false, and no arguments give TRUE.
		for (Object value : ValueUtils.flatten(args)) {
			if (!ValueUtils.toBoolean(value)) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
}
