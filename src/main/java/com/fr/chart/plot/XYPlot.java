package com.fr.chart.plot;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.XYScatterPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.script.Calculator;

/**
 * A plot of points by their x and y values: a value axis for x (at the bottom), one for y (on the
 * left) and a second y axis (on the right) for the series whose AttrAxisPosition is RIGHT. The
 * axes are written in xAxis, yAxis and secondAxis elements.
 */
public abstract class XYPlot extends Plot {
	/**
	 * The order in which axes are worked out, moved and written: x, then y, then the second axis.
	 */
	private static final String[] AXIS_TAGS = {X_AXIS, Y_AXIS, SECOND_AXIS};

	private Axis xAxis = new ValueAxis(3);
	private Axis yAxis = new ValueAxis(2);
	private Axis secondAxis = new ValueAxis(4);

	public Axis getxAxis() {
		return xAxis;
	}

	public void setxAxis(Axis xAxis) {
		this.xAxis = xAxis;
	}

	public Axis getyAxis() {
		return yAxis;
	}

	public void setyAxis(Axis yAxis) {
		this.yAxis = yAxis;
	}

	public Axis getSecondAxis() {
		return secondAxis;
	}

	public void setSecondAxis(Axis secondAxis) {
		this.secondAxis = secondAxis;
	}

	/**
	 * @return the greatest x value of the data
	 */
	protected abstract double getMaxValue4XValue(ChartData chartData);

	/**
	 * @return the least x value of the data
	 */
	public abstract double getMinValue4XValue(ChartData chartData, boolean minOverZero);

	/**
	 * Gives the glyph its axes, each showing the range of the values of the data it measures.
	 */
	public void installAxisGlyph(XYScatterPlotGlyph plotGlyph, ChartData chartData) {
		// The x axis spans the x values of all the data.
		AxisGlyph x = xAxis.createAxisGlyph(chartData);
		x.initMinMaxValue(getMinValue4XValue(chartData, false), getMaxValue4XValue(chartData));
		plotGlyph.setxAxisGlyph(x);
		AxisGlyph y = yAxis.createAxisGlyph(chartData);
		// The y axis spans only the values of series on the LEFT. The second axis below spans
		// those on the RIGHT.
		y.initMinMaxValue(getMinValueFromData(chartData, false, "LEFT"), getMaxValueFromData(chartData, "LEFT"));
		plotGlyph.setyAxisGlyph(y);
		// The second axis glyph is made only when the axis is set and in use. Otherwise the plot
		// glyph gets none.
		if (secondAxis != null && isUseSecondAxis()) {
			AxisGlyph second = secondAxis.createAxisGlyph(chartData);
			second.initMinMaxValue(getMinValueFromData(chartData, false, "RIGHT"), getMaxValueFromData(chartData, "RIGHT"));
			plotGlyph.setSecondAxisGlyph(second);
		}
	}

	/**
	 * Works out the formulas of the conditions and of the axes.
	 */
	public void dealFormula(Calculator calculator) {
		// Conditions are worked out first, then each axis. The setters and clone accept null axes,
		// so each one is checked.
		super.dealFormula(calculator);
		for (int i = 0; i < AXIS_TAGS.length; i++) {
			if (getAxis(AXIS_TAGS[i]) != null) {
				getAxis(AXIS_TAGS[i]).dealFormula(calculator);
			}
		}
	}

	public void modFormulaString(MOD_COLUMN_ROW columnRow) {
		super.modFormulaString(columnRow);
		for (int i = 0; i < AXIS_TAGS.length; i++) {
			if (getAxis(AXIS_TAGS[i]) != null) {
				getAxis(AXIS_TAGS[i]).modFormulaString(columnRow);
			}
		}
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// super.readXML sees every node first. The axis elements are then also handled here.
		if (reader.isChildNode()) {
			final String tagName = reader.getTagName();
			if (X_AXIS.equals(tagName) || Y_AXIS.equals(tagName) || SECOND_AXIS.equals(tagName)) {
				// The axis element wraps the axis itself. Its child is read with
				// BaseXMLUtils.readXMLable and replaces the field named by the wrapper's tag. If
				// there are several children, the last one wins.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader child) {
						if (child.isChildNode()) {
							Axis axis = (Axis) BaseXMLUtils.readXMLable(child);
							if (X_AXIS.equals(tagName)) {
								xAxis = axis;
							} else if (Y_AXIS.equals(tagName)) {
								yAxis = axis;
							} else {
								secondAxis = axis;
							}
						}
					}
				});
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The plot's own elements come before the axes. A null axis is not written, so it reads
		// back as the field's default ValueAxis rather than null.
		super.writeXML(writer);
		for (int i = 0; i < AXIS_TAGS.length; i++) {
			if (getAxis(AXIS_TAGS[i]) != null) {
				writer.startTAG(AXIS_TAGS[i]);
				getAxis(AXIS_TAGS[i]).writeXML(writer);
				writer.end();
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		XYPlot cloned = (XYPlot) super.clone();
		// Each axis is deep-copied and a null axis stays null, so clone and original share no
		// axis.
		cloned.xAxis = xAxis == null ? null : (Axis) xAxis.clone();
		cloned.yAxis = yAxis == null ? null : (Axis) yAxis.clone();
		cloned.secondAxis = secondAxis == null ? null : (Axis) secondAxis.clone();
		return cloned;
	}

	public boolean equals(Object obj) {
		// The axes must match and so must the base plot.
		return obj instanceof XYPlot && ComparatorUtils.equals(((XYPlot) obj).xAxis, xAxis) && ComparatorUtils.equals(((XYPlot) obj).yAxis, yAxis)
				&& ComparatorUtils.equals(((XYPlot) obj).secondAxis, secondAxis) && super.equals(obj);
	}
}
