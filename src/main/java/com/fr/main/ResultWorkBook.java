package com.fr.main;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.io.ReportExportAttr;
import com.fr.report.ResultReport;

/**
 * A result workbook: the named result reports that running a template workbook gives, with the
 * data sets and the web and export settings of the template.
 */
public interface ResultWorkBook extends FineBook, XMLable {

	/**
	 * Same index as getReport and getReportName, typed as a result report.
	 */
	public ResultReport getResultReport(int index);

	/**
	 * Removes the name together with the report at the index.
	 */
	public void removeReport(int index);

	public void putTableData(String tableDataName, TableData tableData);

	public void clearAllTableData();

	public void setReportWebAttr(ReportWebAttr attr);

	public void setReportExportAttr(ReportExportAttr attr);
}
