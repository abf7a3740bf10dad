package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;

/**
 * A comparison of values with one value: op 0 equal, 1 not equal, 2 greater, 3 greater or equal,
 * 4 less, 5 less or equal.
 */
public class Compare {
	private final int op;
	private final Object value;

	public Compare(int op, Object value) {
		this.op = op;
		this.value = value;
	}

	/**
	 * @return whether the value compares with this one's value as the op asks
	 */
	public boolean eval(Object other) {
		// ComparatorUtils orders the two values; only the sign of c matters to the op.
		int c = ComparatorUtils.compare(other, value);
		switch (op) {
			case 0:
				return c == 0;
			case 1:
				return c != 0;
			case 2:
				return c > 0;
			case 3:
				return c >= 0;
			case 4:
				return c < 0;
			// Op 5, and any op outside 0 to 5, tests less or equal.
			default:
				return c <= 0;
		}
	}
}
