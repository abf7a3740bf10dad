package com.fr.chart.plot;

/**
 * A plot that shows its series each in a kind of its own, the kind of each series given by a
 * condition attribute of its condition collection (the first the bars, the second the line).
 */
public abstract class CustomPlot extends Plot {
}
