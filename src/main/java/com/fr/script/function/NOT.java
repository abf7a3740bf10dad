package com.fr.script.function;

import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.UtilEvalError;

/**
 * The formula function NOT(value): whether the value is false.
 */
public class NOT extends AbstractFunction {

	protected Object run(Object[] args) throws UtilEvalError {
		checkCount(args, 1);
		// Reads the value as toBoolean does, so NOT("0") is TRUE.
		return Boolean.valueOf(!ValueUtils.toBoolean(args[0]));
	}
}
