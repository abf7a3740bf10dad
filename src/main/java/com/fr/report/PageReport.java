package com.fr.report;

/**
 * A report of a result to be shown in pages.
 */
public interface PageReport extends ResultReport {
}
