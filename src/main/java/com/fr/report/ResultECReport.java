package com.fr.report;

/**
 * A report of a result: one grid of result cells. What its callers read of it beyond a grid report
 * comes with the expansion of cells (Report engine II).
 */
public interface ResultECReport extends ECReport {
}
