package com.fr.data.util.function;

import com.fr.script.core.ValueUtils;

/**
 * The mean of the values that are numbers (or text that reads as one); 0 for none.
 */
public class AverageFunction implements DataFunction {
	private double sum = 0;
	private int count = 0;

	public void reset() {
		sum = 0;
		count = 0;
	}

	public void addData(Object value) {
		Number number = ValueUtils.toNumber(value);
		if (number != null) {
			sum += number.doubleValue();
			count++;
		}
	}

	public Object getResult() {
		// No numbers give 0 rather than a division by zero. The values 2, "4" and "x" give 3.
		return ValueUtils.number(count == 0 ? 0 : sum / count);
	}

	public String getFormula() {
		return "AVERAGE";
	}
}
