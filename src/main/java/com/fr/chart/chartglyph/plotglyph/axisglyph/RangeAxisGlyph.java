package com.fr.chart.chartglyph.plotglyph.axisglyph;

/**
 * A value axis that shows ranges of values.
 */
public class RangeAxisGlyph extends ValueAxisGlyph {
}
