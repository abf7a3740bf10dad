package com.fr.main;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.io.ReportExportAttr;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.write.WriteWorkBook;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;

import java.util.Map;

/**
 * A template workbook: its named template reports in order, the data sets they read, the parameter
 * panel and the web and export settings. Running it into a result workbook comes with the
 * expansion of cells (Report engine II).
 */
public interface TemplateWorkBook extends FineBook, XMLable {

	public PageWorkBook execute(Map parameterMap);

	public WriteWorkBook execute4Write(Map parameterMap);

	public FormWorkBook execute4Form(Map parameterMap);

	public AnalyWorkBook execute4Analysis(Map parameterMap);

	/**
	 * Gives an analysis book as execute4Analysis does. WorkBook builds it from the template rather
	 * than from an expanded result.
	 */
	public AnalyWorkBook execute4Edit(Map parameterMap);

	/**
	 * Adds the report under a name of its own: "sheet" and its place, counted from 1.
	 */
	public void addReport(TemplateReport report);

	/**
	 * WorkBook does not check the name against existing ones. removeReport(String) then removes
	 * the first of equal names.
	 */
	public void addReport(String name, TemplateReport report);

	/**
	 * Keeps the name already at the index and replaces only the report.
	 */
	public void setReport(int reportIndex, TemplateReport report);

	public void setReport(int index, String name, TemplateReport report);

	/**
	 * Does nothing when no report has the name.
	 */
	public void removeReport(String name);

	public void removeReport(int index);

	public void removeReports();

	public int getReportCount();

	public Report getReport(int reportIndex);

	public TemplateReport getTemplateReport(int reportIndex);

	/**
	 * @return the report if it is one grid of cells, else null
	 */
	public ECReport getElementCaseReport(int reportIndex);

	/**
	 * @return the report if it is a sheet of template cells, else null
	 */
	public WorkSheet getTemplateElementCaseReport(int reportIndex);

	/**
	 * @return whether every report is one grid of cells
	 */
	public boolean isElementCaseBook();

	/**
	 * @return the place of the report, or -1
	 */
	public int getReportIndex(TemplateReport report);

	public String getReportName(int index);

	/**
	 * The name is not checked against the other reports' names.
	 */
	public void setReportName(int reportIndex, String name);

	public void putTableData(String tableDataName, TableData tableData);

	public void removeTableData(String tableDataName);

	/**
	 * @return whether the data set was renamed: false when there is none of the old name or there
	 * is one of the new name already
	 */
	public boolean renameTableData(String tableDataName, String newTableDataName);

	public void clearAllTableData();

	/**
	 * @return the parameters the parameter panel declares
	 */
	public Parameter[] getParameters();

	/**
	 * Gives each declared parameter that the map names the map's value.
	 */
	public void apply4Parameters(Map parameterMap);

	/**
	 * Null when the template has no parameter panel. WorkBook.getParameters then gives an empty
	 * array.
	 */
	public ReportParameterAttr getReportParameterAttr();

	public void setReportParameterAttr(ReportParameterAttr attr);

	public ReportWebAttr getReportWebAttr();

	public void setReportWebAttr(ReportWebAttr attr);

	public ReportExportAttr getReportExportAttr();

	public void setReportExportAttr(ReportExportAttr attr);
}
