package com.fr.report.poly;

/**
 * The analysis result of a BI table block (PolyGEECBlock), which the BI table expander fills with
 * its result cells.
 */
public class BIAnalyResultBlock extends AnalyECBlock {
}
