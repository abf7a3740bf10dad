package com.fr.chart.chartglyph.plotglyph.axisglyph;

import java.math.BigDecimal;

/**
 * An axis of values, labelled at each step.
 */
public class ValueAxisGlyph extends AxisGlyph {
	private boolean alignZeroValue;

	public void setAlignZeroValue(boolean alignZeroValue) {
		this.alignZeroValue = alignZeroValue;
	}

	/**
	 * Shows the range widened to whole steps; with alignZeroValue 0 is always in it.
	 */
	public void initMinMaxValue(double min, double max) {
		// With alignZeroValue, the range is stretched to reach 0: 5 to 20 becomes 0 to 20, and -3
		// to -1 becomes -3 to 0.
		initValueRange(alignZeroValue ? Math.min(min, 0) : min, alignZeroValue ? Math.max(max, 0) : max);
	}

	protected double[] getTickValues() {
		return getStepValues();
	}

	protected double[] getLabelValues() {
		return getStepValues();
	}

	protected String getLabelText(int index) {
		double value = getStepValues()[index];
		// Without a format, trailing zeros go and no exponent is used. For example, 2.50 gives
		// "2.5" and 100.0 gives "100", not "1E+2".
		return format != null ? format.format(value) : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}
}
