package com.fr.chart.condition;

import com.fr.base.XMLable;

/**
 * An attribute of the series or points of a plot (colour, line, marker, label, axis, ...) that a
 * ConditionAttr holds. Each writes itself as an element named by its class's simple name.
 */
public interface DataSeriesCondition extends XMLable {
}
