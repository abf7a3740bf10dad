package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

/**
 * The greatest of the values that are numbers (or text that reads as one); 0 for none.
 */
public class MaxFunction implements DataFunction {
	/**
	 * Max stays null until a number is seen, so negative values compare correctly. Seeing no
	 * number gives 0.
	 */
	private Double max = null;

	public void reset() {
		max = null;
	}

	public void addData(Object value) {
		Number number = ValueUtils.toNumber(value);
		if (number != null && (max == null || number.doubleValue() > max.doubleValue())) {
			max = Double.valueOf(number.doubleValue());
		}
	}

	public Object getResult() {
		return ValueUtils.number(max == null ? 0 : max.doubleValue());
	}

	public String getFormula() {
		return "MAX";
	}
}
