package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.core.ValueUtils;

/**
 * An operator on one or two operands: comparison (= == <> != < > <= >=), text concatenation (&),
 * arithmetic (+ - * /) and the negation -x. Arithmetic takes an empty value for 0 and text that
 * reads as a number for that number; results that are whole numbers are Integers.
 */
public class Operation extends Node {
	private final String operator;
	private final Node left;
	private final Node right;

	/**
	 * @param left null for the negation
	 */
	Operation(String operator, Node left, Node right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	Node[] children() {
		// Negation lists only its operand.
		return left == null ? new Node[]{right} : new Node[]{left, right};
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		if (left == null) {
			// An empty operand negates to Integer 0, and "3" to Integer -3.
			return ValueUtils.number(-number(right.eval(calculator)));
		}
		Object a = left.eval(calculator);
		// Both operands are evaluated before the operator is looked at, for comparisons and & too;
		// nothing short-circuits.
		Object b = right.eval(calculator);
		switch (operator) {
			case "=":
			case "==":
				// Equality goes through compare, so 1 = "1" is true, and so is "" = null.
				return Boolean.valueOf(ValueUtils.compare(a, b) == 0);
			case "<>":
			case "!=":
				return Boolean.valueOf(ValueUtils.compare(a, b) != 0);
			case "<":
				return Boolean.valueOf(ValueUtils.compare(a, b) < 0);
			case ">":
				return Boolean.valueOf(ValueUtils.compare(a, b) > 0);
			case "<=":
				return Boolean.valueOf(ValueUtils.compare(a, b) <= 0);
			case ">=":
				return Boolean.valueOf(ValueUtils.compare(a, b) >= 0);
			case "&":
				// Empty values join as "", so "a" & null is "a".
				return ValueUtils.toText(a) + ValueUtils.toText(b);
			case "+":
				return ValueUtils.number(number(a) + number(b));
			case "-":
				return ValueUtils.number(number(a) - number(b));
			case "*":
				return ValueUtils.number(number(a) * number(b));
			// Only "/" is left here from LEVELS.
			default:
				double divisor = number(b);
				// A divisor of 0, an empty value included, is an error and never gives Infinity.
				if (divisor == 0) {
					throw new UtilEvalError("division by zero in " + this);
				}
				return ValueUtils.number(number(a) / divisor);
		}
	}

	private double number(Object value) throws UtilEvalError {
		// Empty counts as 0, so 5 + "" is 5. A Boolean gives no number from toNumber, so TRUE + 1
		// is an error.
		if (ValueUtils.isEmpty(value)) {
			return 0;
		}
		Number n = ValueUtils.toNumber(value);
		if (n == null) {
			throw new UtilEvalError("not a number: " + value + " in " + this);
		}
		return n.doubleValue();
	}
}
