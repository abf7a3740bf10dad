package com.fr.script.function;

import com.fr.script.Calculator;
import com.fr.script.Function;
import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.List;

/**
 * A function that takes the values of all its arguments.
 */
public abstract class AbstractFunction implements Function {

	public Object run(Node[] args, Calculator calculator) throws UtilEvalError {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// All arguments are evaluated, left to right, before run; a function that must skip
			// some implements Function directly, as IF does.
			values[i] = calculator.evalValue(args[i]);
		}
		return run(values);
	}

	protected abstract Object run(Object[] args) throws UtilEvalError;

	/**
	 * @throws UtilEvalError unless there are that many arguments
	 */
	protected void checkCount(Object[] args, int count) throws UtilEvalError {
		if (args.length != count) {
			// The message names the concrete class, as in "LEN takes 1 argument(s), not 2".
			throw new UtilEvalError(getClass().getSimpleName() + " takes " + count + " argument(s), not " + args.length);
		}
	}

	/**
	 * @return the numbers among the arguments and the items of the arrays in them, numbers written
	 * as text included; other values are left out
	 */
	protected static List<Double> numbers(Object[] args) {
		List<Double> numbers = new ArrayList<Double>();
		for (Object value : ValueUtils.flatten(args)) {
			// "3" counts as 3; booleans, dates and other text give no number and are left out.
			Number n = ValueUtils.toNumber(value);
			if (n != null) {
				numbers.add(Double.valueOf(n.doubleValue()));
			}
		}
		return numbers;
	}
}
