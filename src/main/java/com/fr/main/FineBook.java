package com.fr.main;

import com.fr.data.TableDataSource;
import com.fr.report.Report;

/**
 * A book of reports: the source of the data sets its reports use.
 */
public interface FineBook extends TableDataSource {

	/**
	 * Indexes run from 0 to getReportCount() - 1 for getReportName and getReport alike.
	 */
	public int getReportCount();

	public String getReportName(int index);

	public Report getReport(int index);
}
