package com.fr.report.elementcase;

/**
 * A grid of analysis result cells.
 */
public interface AnalyElementCase extends ResultElementCase {
}
