package com.fr.report;

/**
 * A grid of result cells shown as a form of widgets.
 */
public interface FormECReport extends ResultECReport {
}
