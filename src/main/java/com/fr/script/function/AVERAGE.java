package com.fr.script.function;

import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.UtilEvalError;

import java.util.List;

/**
 * The formula function AVERAGE: the mean of the numbers among its arguments and in the arrays
 * among them; an error when there are none.
 */
public class AVERAGE extends AbstractFunction {

	protected Object run(Object[] args) throws UtilEvalError {
		// Only values that read as numbers count, so AVERAGE(2, "", 4) is Integer 3; empty values
		// and other text are skipped.
		List<Double> numbers = numbers(args);
		if (numbers.isEmpty()) {
			throw new UtilEvalError("AVERAGE of no numbers");
		}
		double sum = 0;
		for (Double n : numbers) {
			sum += n.doubleValue();
		}
		return ValueUtils.number(sum / numbers.size());
	}
}
