package com.fr.report;

/**
 * A report of a template workbook, as read from and written to its file. Running it into a result
 * report comes with the expansion of cells (Report engine II).
 */
public interface TemplateReport extends Report {
}
