package com.fr.chart.condition;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.script.Calculator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of a plot's series and points: the default ones, and those of conditions. A
 * series or point takes an attribute from the first condition it meets that has one of that
 * class, else from the default attributes, else the plot's own default (its colour from the
 * series colours). A condition is worked out with SERIES_INDEX, SERIES (the series' name) and, for
 * a point, CATEGORY and VALUE known, and $$$ the point's value (for a series its name, for a series
 * given by its index alone that index). Written as
 * a ConditionCollection element: the DefaultAttr and the ConditionAttrs.
 */
public class ConditionCollection implements XMLable {
	/**
	 * This is never null. readXML replaces it with a new ConditionAttr when it reads a
	 * DefaultAttr.
	 */
	private ConditionAttr defaultAttr = new ConditionAttr();
	private List conditionAttrs = new ArrayList();

	public ConditionAttr getDefaultAttr() {
		return defaultAttr;
	}

	public int getConditionAttrSize() {
		return conditionAttrs.size();
	}

	public ConditionAttr getConditionAttr(int index) {
		return (ConditionAttr) conditionAttrs.get(index);
	}

	/**
	 * Drops the conditions; the default attributes stay.
	 */
	public void clearConditionAttr() {
		conditionAttrs.clear();
	}

	/**
	 * @return the attribute of that class the series takes
	 */
	public DataSeriesCondition getDataSeriesCondition(Class attrClass, DataSeries series, Color[] colors) {
		// For a series, CATEGORY and VALUE are null, and $$$ is the series name.
		return find(attrClass, series.getSeriesIndex(), series.getSeriesName(), null, null, series.getSeriesName(), colors);
	}

	/**
	 * @return the attribute of that class the point takes
	 */
	public DataSeriesCondition getDataSeriesCondition(Class attrClass, DataPoint dp, Color[] colors) {
		// A point without a value gives VALUE and $$$ as null, not 0.
		Double value = dp.isValueIsNull() ? null : Double.valueOf(dp.getValue());
		return find(attrClass, dp.getSeriesIndex(), dp.getSeriesName(), dp.getCategoryName(), value, value, colors);
	}

	/**
	 * @return the attribute of that class the series of that index takes
	 */
	public DataSeriesCondition getDataSeriesCondition(Class attrClass, int seriesIndex) {
		// Only the index is known here, so SERIES is null, $$$ is the index, and with no colours
		// the fallback colour comes from PlotGlyph.
		return find(attrClass, seriesIndex, null, null, null, Integer.valueOf(seriesIndex), null);
	}

	private DataSeriesCondition find(Class attrClass, int seriesIndex, String series, String category, Double value, Object current, Color[] colors) {
		// The calculator is made only when a condition actually needs to be checked, and just
		// once. All conditions in this call share it.
		Calculator calculator = null;
		for (int i = 0; i < conditionAttrs.size(); i++) {
			ConditionAttr attr = getConditionAttr(i);
			DataSeriesCondition found = attr.getExisted(attrClass);
			// A condition without this class is skipped, so a later condition or the default
			// attributes can still give it.
			if (found == null) {
				continue;
			}
			// A ConditionAttr with no condition applies to every series and point.
			if (attr.getCondition() != null) {
				if (calculator == null) {
					calculator = Calculator.createCalculator();
					calculator.set("SERIES_INDEX", Integer.valueOf(seriesIndex));
					calculator.set("SERIES", series);
					calculator.set("CATEGORY", category);
					calculator.set("VALUE", value);
				}
				// The first matching condition wins, so the order of conditionAttrs is their
				// priority.
				if (!attr.getCondition().eval(current, calculator)) {
					continue;
				}
			}
			return found;
		}
		// If no condition gives the attribute, the default attributes give it. Failing those, a
		// new one is made.
		DataSeriesCondition found = defaultAttr.getExisted(attrClass);
		// Colours cycle by series index: with 5 colours, series 7 takes colors[2].
		return found != null ? found : createDefault(attrClass, colors != null && colors.length > 0
				? colors[seriesIndex % colors.length] : PlotGlyph.getDefaultColor(seriesIndex));
	}

	/**
	 * @return the attribute a series of that colour has when nothing gives one; null for the
	 * attributes that are off when not given (fill style, trend lines)
	 */
	private DataSeriesCondition createDefault(Class attrClass, Color color) {
		if (attrClass == AttrColor.class) {
			return new AttrColor(color);
		} else if (attrClass == AttrBackground.class) {
			return new AttrBackground(ColorBackground.getInstance(color));
		} else if (attrClass == AttrAlpha.class) {
			return new AttrAlpha();
		} else if (attrClass == AttrLineStyle.class) {
			return new AttrLineStyle();
		} else if (attrClass == AttrMarkerType.class) {
			return new AttrMarkerType();
		} else if (attrClass == AttrAxisPosition.class) {
			return new AttrAxisPosition();
		} else if (attrClass == AttrContents.class) {
			return new AttrContents();
		}
		// Any other class, such as AttrFillStyle or AttrTrendLine, gives null, so callers must
		// expect null.
		return null;
	}

	/**
	 * Conditions are worked out for each series or point as the plot's glyph is made, and the
	 * attributes hold no formula: nothing to work out beforehand.
	 */
	public void dealFormula(Calculator calculator) {
	}

	/**
	 * The attributes hold no cell reference: nothing to move.
	 */
	public void modFormulaString(MOD_COLUMN_ROW columnRow) {
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// When the element's attributes are read, earlier conditions are dropped. Reading into
			// a used collection therefore does not append to its old ones.
			conditionAttrs.clear();
		} else if ("DefaultAttr".equals(reader.getTagName())) {
			// A new ConditionAttr is used so that earlier default attributes do not mix with the
			// ones read.
			defaultAttr = new ConditionAttr();
			reader.readXMLObject(new com.fr.base.xml.XMLReadable() {
				public void readXML(XMLableReader child) {
					if (child.isChildNode() && "ConditionAttr".equals(child.getTagName())) {
						// DefaultAttr wraps a ConditionAttr element, matching what writeXML
						// writes.
						child.readXMLObject(defaultAttr);
					}
				}
			});
		} else if ("ConditionAttr".equals(reader.getTagName())) {
			conditionAttrs.add(reader.readXMLObject(new ConditionAttr()));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ConditionCollection");
		// The default attributes are written inside DefaultAttr, and the conditions follow as
		// plain ConditionAttr elements, in their priority order.
		writer.startTAG("DefaultAttr");
		defaultAttr.writeXML(writer);
		writer.end();
		for (int i = 0; i < conditionAttrs.size(); i++) {
			getConditionAttr(i).writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ConditionCollection cloned = (ConditionCollection) super.clone();
		// The default attributes and every condition are cloned, so the copy can be edited apart
		// from this one.
		cloned.defaultAttr = (ConditionAttr) defaultAttr.clone();
		cloned.conditionAttrs = new ArrayList();
		for (int i = 0; i < conditionAttrs.size(); i++) {
			cloned.conditionAttrs.add(getConditionAttr(i).clone());
		}
		return cloned;
	}

	public boolean equals(Object o) {
		// Equal needs the same defaults and the same conditions in the same order, since the order
		// decides which condition wins.
		return o instanceof ConditionCollection && ComparatorUtils.equals(((ConditionCollection) o).defaultAttr, defaultAttr)
				&& ((ConditionCollection) o).conditionAttrs.equals(conditionAttrs);
	}
}
