package com.fr.chart.plot.axis;

/**
 * An axis of numbers.
 */
public abstract class NumberAxis extends Axis {
}
