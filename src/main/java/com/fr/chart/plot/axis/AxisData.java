/*
 * Holds the settings of one axis as public fields that callers read and set directly. clone copies
 * it deeply by cloning each formula, the title, the format and the text attributes when they are
 * not null.
 */
package com.fr.chart.plot.axis;

import com.fr.base.Formula;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.title.Title;

import java.awt.Color;
import java.io.Serializable;
import java.text.Format;

/**
 * The settings of an axis: its range and units (formulas, used when custom), title, grid lines,
 * labels and tick marks.
 */
public class AxisData implements Cloneable, Serializable {
	public boolean isCustomMinValue = false;
	public boolean isCustomMaxValue = false;
	public Formula minValue;
	public Formula maxValue;
	public Title title;
	public int mainGridStyle = 0;
	public Color mainGridColor;
	public int secondGridStyle = 0;
	public Color secondGridColor;
	public Formula labelIntervalNumber;
	public boolean isShowAxisLabel = true;
	public Format format;
	public TextAttr textAttr = new TextAttr();
	public boolean isCustomMainUnit = false;
	public boolean isCustomSecUnit = false;
	public Formula mainUnit;
	public Formula secUnit;
	/**
	 * Tick mark types are plain ints: the main ticks default to 2, the secondary ticks to 0.
	 */
	public int tickMarkType = 2;
	public int secTickMarkType = 0;

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, and the steps below replace each shared mutable
		// reference with its own clone, so editing the copy leaves this axis alone.
		AxisData cloned = (AxisData) super.clone();
		cloned.minValue = copy(minValue);
		cloned.maxValue = copy(maxValue);
		cloned.labelIntervalNumber = copy(labelIntervalNumber);
		cloned.mainUnit = copy(mainUnit);
		cloned.secUnit = copy(secUnit);
		if (title != null) {
			cloned.title = (Title) title.clone();
		}
		if (format != null) {
			cloned.format = (Format) format.clone();
		}
		if (textAttr != null) {
			cloned.textAttr = (TextAttr) textAttr.clone();
		}
		return cloned;
	}

	/**
	 * Clones a formula but lets null through, so unset formulas stay null in the copy.
	 */
	private static Formula copy(Formula formula) throws CloneNotSupportedException {
		return formula == null ? null : (Formula) formula.clone();
	}
}
