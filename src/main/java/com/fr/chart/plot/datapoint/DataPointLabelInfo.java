package com.fr.chart.plot.datapoint;

import com.fr.chart.attr.TextAttr;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.ConditionCollection;

import java.awt.Color;

/**
 * What the label of a point says and its font, from the AttrContents the conditions give it.
 */
public class DataPointLabelInfo {
	/**
	 * A default AttrContents until a condition supplies one.
	 */
	private AttrContents contents = new AttrContents();

	public void changeStyleFromCondition(ConditionCollection collection, DataPoint dp, Color[] colors) {
		// If no condition matches, the contents found earlier are kept. Reusing this object across
		// points carries the last match forward.
		AttrContents found = (AttrContents) collection.getDataSeriesCondition(AttrContents.class, dp, colors);
		if (found != null) {
			contents = found;
		}
	}

	/**
	 * @return the label's text, its lines broken at ${BR}; empty for no label
	 */
	public String createLabelText(DataPoint dp) {
		// Lines of the label are joined with a newline.
		return contents.createText(dp, "\n");
	}

	public TextAttr getTextAttr() {
		return contents.getTextAttr();
	}
}
