package com.fr.script.function;

import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.UtilEvalError;

import java.util.Calendar;

/**
 * The formula function DATE(year, month, day): that day at midnight, months counted from 1; a month
 * or day past its end carries over, so DATE(2024, 13, 1) is 1 January 2025. Its class also marks
 * the date columns of embedded tables.
 */
public class DATE extends AbstractFunction {

	protected Object run(Object[] args) throws UtilEvalError {
		checkCount(args, 3);
		int[] parts = new int[3];
		for (int i = 0; i < 3; i++) {
			Number n = ValueUtils.toNumber(args[i]);
			if (n == null) {
				throw new UtilEvalError("DATE needs numbers, not " + args[i]);
			}
			// intValue cuts off the fraction, so 2.9 counts as 2.
			parts[i] = n.intValue();
		}
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time, so the result is midnight in the default time zone.
		calendar.clear();
		// Calendar months count from 0, hence the -1; lenient by default, so DATE(2024, 1, 32) is
		// 1 February.
		calendar.set(parts[0], parts[1] - 1, parts[2]);
		return calendar.getTime();
	}
}
