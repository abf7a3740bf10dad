package com.fr.script.core;

import com.fr.script.Primitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * How the formula language reads values as numbers, booleans and text, and how it compares them.
 */
public final class ValueUtils {

	private ValueUtils() {
	}

	/**
	 * @return whether the value is empty: null, Primitive.NULL or ""
	 */
	public static boolean isEmpty(Object value) {
		// The string test uses equals, so any String of length 0 counts as empty, not just one
		// instance.
		return value == null || value == Primitive.NULL || "".equals(value);
	}

	/**
	 * @return the number the value is, or that its text reads as, such as "12.5"; null for
	 * anything else, empty values included
	 */
	public static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				// trim() lets " 12.5 " read as 12.5; blank text fails BigDecimal and so gives
				// null.
				return new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @return the result of a computation: an Integer when it is whole and fits one, else a Double
	 */
	public static Object number(double d) {
		// 3.0 gives Integer 3; 2.5 and 3e10 stay Double. NaN fails the first test and infinity the
		// second, so both stay Double.
		if (d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE) {
			return Integer.valueOf((int) d);
		}
		return Double.valueOf(d);
	}

	/**
	 * A number is true when it is not 0; text is true when it reads "true" (in any case) or as a
	 * number other than 0; an empty value is false.
	 */
	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		Number n = toNumber(value);
		if (n != null) {
			// Numeric text counts too: "0" and "0.0" are false, "2" is true.
			return n.doubleValue() != 0;
		}
		// An empty value reaches here as "" and is false.
		return "true".equalsIgnoreCase(toText(value));
	}

	/**
	 * @return the text of the value; "" for an empty value
	 */
	public static String toText(Object value) {
		return isEmpty(value) ? "" : String.valueOf(value);
	}

	/**
	 * Empty values come first and equal each other. Two numbers, or a number and text that reads
	 * as one, compare as numbers; two dates or two booleans as such; anything else by its text.
	 */
	public static int compare(Object a, Object b) {
		if (isEmpty(a) || isEmpty(b)) {
			// Each side counts 0 when empty and 1 otherwise: two empties give 0, and an empty
			// value sorts before any other.
			return (isEmpty(a) ? 0 : 1) - (isEmpty(b) ? 0 : 1);
		}
		Number x = toNumber(a);
		Number y = toNumber(b);
		// At least one side must be a real Number. "10" and "9" as texts compare as text, so "10"
		// sorts before "9".
		if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
			return Double.compare(x.doubleValue(), y.doubleValue());
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		// Mixed kinds, such as a Date and a text, compare by their text.
		return toText(a).compareTo(toText(b));
	}

	/**
	 * @return the values with the items of the arrays among them put in their place
	 */
	public static List<Object> flatten(Object[] values) {
		List<Object> list = new ArrayList<Object>();
		for (Object value : values) {
			if (value instanceof FArray) {
				// Recursive, so arrays inside arrays are flattened to any depth.
				list.addAll(flatten(((FArray) value).asObjects()));
			} else {
				list.add(value);
			}
		}
		return list;
	}
}
