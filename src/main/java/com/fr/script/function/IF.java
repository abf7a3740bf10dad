package com.fr.script.function;

import com.fr.script.Calculator;
import com.fr.script.Function;
import com.fr.script.core.ValueUtils;
import com.fr.script.core.parser.Node;
import com.fr.script.core.parser.UtilEvalError;

/**
 * The formula function IF(condition, then, else): the value of then when the condition holds,
 * else the value of else, or null when it is left out. Only the branch taken is evaluated.
 */
public class IF implements Function {

	public Object run(Node[] args, Calculator calculator) throws UtilEvalError {
		if (args.length != 2 && args.length != 3) {
			throw new UtilEvalError("IF takes 2 or 3 arguments, not " + args.length);
		}
		// 0, "" and null are false; "true" in any case and non-zero numbers are true.
		if (ValueUtils.toBoolean(calculator.evalValue(args[0]))) {
			return calculator.evalValue(args[1]);
		}
		// Only the branch taken is evaluated, so IF(A1 = 0, 0, 1 / A1) never divides by zero.
		return args.length == 3 ? calculator.evalValue(args[2]) : null;
	}
}
