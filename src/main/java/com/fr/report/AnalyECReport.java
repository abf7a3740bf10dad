package com.fr.report;

/**
 * A grid of result cells to be analysed in the browser.
 */
public interface AnalyECReport extends AnalyReport, ResultECReport {
}
