/*
 * Returns the current moment with its time fields zeroed, giving midnight of today in the default
 * time zone.
 */
package com.fr.script.function;

import com.fr.script.core.parser.UtilEvalError;

import java.util.Calendar;

/**
 * The formula function TODAY(): the current day at midnight.
 */
public class TODAY extends AbstractFunction {

	protected Object run(Object[] args) throws UtilEvalError {
		checkCount(args, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Clearing milliseconds too makes two calls on the same day give equal dates.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
