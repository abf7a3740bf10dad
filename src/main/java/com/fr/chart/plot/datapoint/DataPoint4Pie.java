package com.fr.chart.plot.datapoint;

/**
 * A slice of a pie.
 */
public class DataPoint4Pie extends DataPoint {
}
