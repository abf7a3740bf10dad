package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

/**
 * The least of the values that are numbers (or text that reads as one); 0 for none.
 */
public class MinFunction implements DataFunction {
	/**
	 * Min stays null until a number is seen, so a starting 0 never beats positive values. Seeing
	 * no number gives 0.
	 */
	private Double min = null;

	public void reset() {
		min = null;
	}

	public void addData(Object value) {
		Number number = ValueUtils.toNumber(value);
		if (number != null && (min == null || number.doubleValue() < min.doubleValue())) {
			min = Double.valueOf(number.doubleValue());
		}
	}

	public Object getResult() {
		return ValueUtils.number(min == null ? 0 : min.doubleValue());
	}

	public String getFormula() {
		return "MIN";
	}
}
