package com.fr.report;

/**
 * A report of a result to be analysed in the browser: filtered, sorted and expanded further.
 */
public interface AnalyReport extends ResultReport {
}
