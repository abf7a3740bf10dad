package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of categories: a tick between each two, each label in the middle of its category.
 */
public class CategoryAxisGlyph extends AxisGlyph {
	protected List categoryLabels = new ArrayList();
	protected int mainType;
	protected int secondType;

	public void addCategoryLabel(Object label) {
		categoryLabels.add(label);
	}

	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

	public void setSecondType(int secondType) {
		this.secondType = secondType;
	}

	/**
	 * Shows the categories' places, from min to max.
	 */
	public void initMinMaxValue(double min, double max) {
		minValue = min;
		// When max is not above min, the span is one unit, so the axis never has zero width. For
		// example, 3 and 3 give 3 to 4.
		maxValue = max > min ? max : min + 1;
	}

	protected double[] getTickValues() {
		// n categories give n + 1 ticks at 0 to n, so a tick sits on each side of every category.
		double[] values = new double[categoryLabels.size() + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = i;
		}
		return values;
	}

	protected double[] getLabelValues() {
		double[] values = new double[categoryLabels.size()];
		for (int i = 0; i < values.length; i++) {
			// Each label sits at the middle of its category, so category 2 is labelled at 2.5.
			values[i] = i + 0.5;
		}
		return values;
	}

	protected String getLabelText(int index) {
		return Utils.objectToString(categoryLabels.get(index));
	}
}
