package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

/**
 * The sum of the values that are numbers (or text that reads as one); 0 for none.
 */
public class SumFunction implements DataFunction {
	private double sum = 0;

	public void reset() {
		sum = 0;
	}

	public void addData(Object value) {
		Number number = ValueUtils.toNumber(value);
		if (number != null) {
			// Values that are not numbers are skipped: 1, "2" and "x" sum to 3.
			sum += number.doubleValue();
		}
	}

	public Object getResult() {
		return ValueUtils.number(sum);
	}

	public String getFormula() {
		return "SUM";
	}
}
