package com.fr.script.function;

import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.UtilEvalError;

/**
 * The formula function LEN(text): the number of characters of the text; 0 for an empty value.
 */
public class LEN extends AbstractFunction {

	protected Object run(Object[] args) throws UtilEvalError {
		checkCount(args, 1);
		// Counts the chars of the text form, so LEN(12.5) is 4.
		return Integer.valueOf(ValueUtils.toText(args[0]).length());
	}
}
