/*
 * Holds a template workbook: its sheets, the data sets they read, and book-wide parameter, web and
 * export settings. It runs these into result books through the execute methods. Sheet names and
 * sheets live in two parallel lists. Each method that adds, replaces or removes a sheet changes
 * both lists at the same index, so name i always belongs to sheet i. Data sets sit in an
 * insertion-ordered map keyed by name. readXML and writeXML both go through a style list shared
 * across the process, and each of them empties it at the start.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLVersion;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.io.ReportExportAttr;
import com.fr.main.ReportWebAttr;
import com.fr.main.TemplateWorkBook;
import com.fr.main.analysis.AnalyWorkBook;
import com.fr.main.form.FormWorkBook;
import com.fr.main.page.PageRWorkBook;
import com.fr.main.page.PageWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.write.WriteWorkBook;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.analysis.WorkBookExpander;
import com.fr.xml.SynchronizedStyleList;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The template workbook of a .cpt file. In XML it is a WorkBook element with the xmlVersion of the
 * format: its data sets in TableDataMap, each sheet in a Report element with its name and class,
 * ReportParameterAttr, ReportWebAttr, ReportExportAttr and last the StyleList that the cells of all
 * sheets name their styles from.
 */
public class WorkBook implements TemplateWorkBook {
	/**
	 * Names need not be unique. When two sheets share a name, removeReport(String) removes only
	 * the first of them.
	 */
	private List<String> names = new ArrayList<String>();
	private List<TemplateReport> reports = new ArrayList<TemplateReport>();
	/**
	 * LinkedHashMap keeps data sets in insertion order, and writeXML, clone and the layer-sheet
	 * run all iterate in that order.
	 */
	private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();
	/**
	 * Null until set or read. While it is null, getParameters gives an empty array and writeXML
	 * leaves the element out.
	 */
	private ReportParameterAttr reportParameterAttr;
	private ReportWebAttr reportWebAttr;
	private ReportExportAttr reportExportAttr;

	// ---- runs

	/**
	 * @return the page result of the sheets run with the parameters, sheets that others name first;
	 * the sheets one by one when one of them is a layer report
	 */
	public PageWorkBook execute(Map parameterMap) {
		// Without a layer sheet, one expander runs the whole book at once.
		if (!ReportUtils.hasLayerReport4Template(this)) {
			return new WorkBookExpander(this, parameterMap).buildPageBook();
		}
		// A layer sheet is paged as its data is read, so the sheets run one by one.
		PageRWorkBook result = new PageRWorkBook(parameterMap);
		// The result is given each of the book's data sets under its own name, in map order.
		for (Iterator names = getTableDataNameIterator(); names.hasNext();) {
			String name = (String) names.next();
			result.putTableData(name, getTableData(name));
		}
		result.setReportWebAttr(reportWebAttr);
		result.setReportExportAttr(reportExportAttr);
		for (int i = 0; i < getReportCount(); i++) {
			// Each sheet runs itself with the same parameter map and keeps its name and index in
			// the result.
			result.addReport(getReportName(i), getTemplateReport(i).execute(parameterMap));
		}
		return result;
	}

	/**
	 * Each execute4 method builds a fresh expander for the call; only the build method called on
	 * it differs.
	 */
	public WriteWorkBook execute4Write(Map parameterMap) {
		return new WorkBookExpander(this, parameterMap).buildWriteBook();
	}

	public FormWorkBook execute4Form(Map parameterMap) {
		return new WorkBookExpander(this, parameterMap).buildFormBook();
	}

	public AnalyWorkBook execute4Analysis(Map parameterMap) {
		return new WorkBookExpander(this, parameterMap).buildAnalyBook();
	}

	public AnalyWorkBook execute4Edit(Map parameterMap) {
		return new WorkBookExpander(this, parameterMap).buildAnalyBookFromTemplate();
	}

	// ---- reports

	public void addReport(TemplateReport report) {
		// Default names count from one, so with two sheets the new one is named sheet3. After
		// removing sheet1 of two sheets, the next default name is sheet2 again, so two sheets can
		// share it.
		addReport("sheet" + (reports.size() + 1), report);
	}

	public void addReport(String name, TemplateReport report) {
		// The sheet is pointed at this book before it is listed; setReport does the same.
		report.setBook(this);
		names.add(name);
		reports.add(report);
	}

	public void setReport(int reportIndex, TemplateReport report) {
		// Keeps the name already at that index. An index past the end throws from List.get.
		setReport(reportIndex, names.get(reportIndex), report);
	}

	public void setReport(int index, String name, TemplateReport report) {
		report.setBook(this);
		names.set(index, name);
		reports.set(index, report);
	}

	public void removeReport(String name) {
		// An unknown name is ignored.
		int index = names.indexOf(name);
		if (index >= 0) {
			removeReport(index);
		}
	}

	public void removeReport(int index) {
		// Both lists drop the same index, so they stay aligned. An out-of-range index throws from
		// names before reports is touched.
		names.remove(index);
		reports.remove(index);
	}

	public void removeReports() {
		names.clear();
		reports.clear();
	}

	public int getReportCount() {
		return reports.size();
	}

	public Report getReport(int reportIndex) {
		return reports.get(reportIndex);
	}

	public TemplateReport getTemplateReport(int reportIndex) {
		return reports.get(reportIndex);
	}

	public ECReport getElementCaseReport(int reportIndex) {
		// Goes by the sheet's own isElementCaseReport flag, whereas getTemplateElementCaseReport
		// goes by the WorkSheet type. Both give null when the sheet doesn't qualify.
		Report report = getReport(reportIndex);
		return report.isElementCaseReport() ? (ECReport) report : null;
	}

	public WorkSheet getTemplateElementCaseReport(int reportIndex) {
		Report report = getReport(reportIndex);
		return report instanceof WorkSheet ? (WorkSheet) report : null;
	}

	public boolean isElementCaseBook() {
		// A book with no sheets gives true, since no sheet fails the test.
		for (int i = 0; i < reports.size(); i++) {
			if (!reports.get(i).isElementCaseReport()) {
				return false;
			}
		}
		return true;
	}

	public int getReportIndex(TemplateReport report) {
		for (int i = 0; i < reports.size(); i++) {
			// Matches by identity, not equals, so an equal copy of a sheet gives -1.
			if (reports.get(i) == report) {
				return i;
			}
		}
		return -1;
	}

	public String getReportName(int index) {
		return names.get(index);
	}

	public void setReportName(int reportIndex, String name) {
		// Renames the sheet without touching the sheet list.
		names.set(reportIndex, name);
	}

	// ---- data sets

	public TableData getTableData(String name) {
		// Null for an unknown name.
		return tableDataMap.get(name);
	}

	public Iterator getTableDataNameIterator() {
		return tableDataMap.keySet().iterator();
	}

	public void putTableData(String tableDataName, TableData tableData) {
		tableDataMap.put(tableDataName, tableData);
	}

	public void removeTableData(String tableDataName) {
		tableDataMap.remove(tableDataName);
	}

	/**
	 * The data set keeps its place among the others.
	 */
	public boolean renameTableData(String tableDataName, String newTableDataName) {
		// Fails on a missing old name or a taken new one. Renaming a name to itself also fails,
		// since the new name is then already present.
		if (!tableDataMap.containsKey(tableDataName) || tableDataMap.containsKey(newTableDataName)) {
			return false;
		}
		// A new map is built because putting the new key into the old map would move it to the
		// end. Renaming b to x among a, b, c gives a, x, c rather than a, c, x.
		Map<String, TableData> renamed = new LinkedHashMap<String, TableData>();
		for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
			renamed.put(entry.getKey().equals(tableDataName) ? newTableDataName : entry.getKey(), entry.getValue());
		}
		tableDataMap = renamed;
		return true;
	}

	public void clearAllTableData() {
		tableDataMap.clear();
	}

	// ---- parameters and settings

	public Parameter[] getParameters() {
		return reportParameterAttr == null ? new Parameter[0] : reportParameterAttr.getParameters();
	}

	public void apply4Parameters(Map parameterMap) {
		Parameter[] parameters = getParameters();
		// Nothing changes for a null map or a book without parameters. This also covers a null
		// reportParameterAttr, since getParameters then returns an empty array.
		if (parameterMap == null || parameters.length == 0) {
			return;
		}
		// The list is rebuilt from the array fetched above, keeping the parameters' order.
		reportParameterAttr.clearParameters();
		for (int i = 0; i < parameters.length; i++) {
			String name = parameters[i].getName();
			// containsKey decides, not a null check, so a parameter mapped to null is still
			// replaced by one with a null value. Parameters the map doesn't name keep their own
			// value.
			reportParameterAttr.addParameter(parameterMap.containsKey(name) ? new Parameter(name, parameterMap.get(name)) : parameters[i]);
		}
	}

	public ReportParameterAttr getReportParameterAttr() {
		return reportParameterAttr;
	}

	public void setReportParameterAttr(ReportParameterAttr attr) {
		this.reportParameterAttr = attr;
	}

	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}

	public void setReportWebAttr(ReportWebAttr attr) {
		this.reportWebAttr = attr;
	}

	public ReportExportAttr getReportExportAttr() {
		return reportExportAttr;
	}

	public void setReportExportAttr(ReportExportAttr attr) {
		this.reportExportAttr = attr;
	}

	// ---- XML

	/**
	 * Reads a .cpt file into this book.
	 */
	public void readStream(InputStream in) throws Exception {
		// Report elements are appended after any sheets the book already holds.
		XMLableReader.createXMLableReader(in).readXMLObject(this);
	}

	/**
	 * Writes the book as a .cpt file; the stream is flushed and left open.
	 */
	public void export(OutputStream out) {
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writeXML(writer);
		writer.flush();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Runs on the root's attributes, before its child elements, so the shared style list
			// is emptied before a StyleList element refills it.
			SynchronizedStyleList.getSynchronizedStyleList().clear();
			return;
		}
		String tagName = reader.getTagName();
		if ("TableDataMap".equals(tagName)) {
			BaseXMLUtils.readTableDataMap(reader, tableDataMap);
		} else if ("Report".equals(tagName)) {
			// A null result leaves the sheet out. The name comes from the Report element's name
			// attribute, which writeXML sets.
			TemplateReport report = (TemplateReport) BaseXMLUtils.readXMLable(reader);
			if (report != null) {
				addReport(reader.getAttrAsString("name", null), report);
			}
		} else if ("ReportParameterAttr".equals(tagName)) {
			reportParameterAttr = (ReportParameterAttr) reader.readXMLObject(new ReportParameterAttr());
		} else if ("ReportWebAttr".equals(tagName)) {
			reportWebAttr = (ReportWebAttr) reader.readXMLObject(new ReportWebAttr());
		} else if ("ReportExportAttr".equals(tagName)) {
			reportExportAttr = (ReportExportAttr) reader.readXMLObject(new ReportExportAttr());
		} else if ("StyleList".equals(tagName)) {
			// Styles go into the process-wide list, not into a field of this book.
			SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		SynchronizedStyleList styles = SynchronizedStyleList.getSynchronizedStyleList();
		// Emptied first, so the StyleList written at the end holds only what was gathered while
		// writing this book's sheets.
		styles.clear();
		writer.startTAG("WorkBook").attr("xmlVersion", XMLVersion.CURRENT.toString());
		BaseXMLUtils.writeTableDataMap(writer, tableDataMap);
		for (int i = 0; i < reports.size(); i++) {
			// The class attribute names the sheet's runtime class; the name is the one at the same
			// index.
			writer.startTAG("Report").attr("class", reports.get(i).getClass().getName()).attr("name", names.get(i));
			reports.get(i).writeXML(writer);
			writer.end();
		}
		if (reportParameterAttr != null) {
			// Only the parameter settings get a wrapping element here; the web and export settings
			// are written without one.
			writer.startTAG("ReportParameterAttr");
			reportParameterAttr.writeXML(writer);
			writer.end();
		}
		if (reportWebAttr != null) {
			reportWebAttr.writeXML(writer);
		}
		if (reportExportAttr != null) {
			reportExportAttr.writeXML(writer);
		}
		styles.xmlizeStyleList(writer);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly. The lists and the map are therefore replaced before
		// filling, or the copy would share them with this book.
		WorkBook book = (WorkBook) super.clone();
		book.names = new ArrayList<String>();
		book.reports = new ArrayList<TemplateReport>();
		for (int i = 0; i < reports.size(); i++) {
			// Going through addReport points each copied sheet at the new book.
			book.addReport(names.get(i), (TemplateReport) reports.get(i).clone());
		}
		book.tableDataMap = new LinkedHashMap<String, TableData>();
		for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
			// Each data set is cloned under its own key, in the same order.
			book.tableDataMap.put(entry.getKey(), (TableData) entry.getValue().clone());
		}
		if (reportParameterAttr != null) {
			book.reportParameterAttr = (ReportParameterAttr) reportParameterAttr.clone();
		}
		if (reportWebAttr != null) {
			book.reportWebAttr = (ReportWebAttr) reportWebAttr.clone();
		}
		if (reportExportAttr != null) {
			book.reportExportAttr = (ReportExportAttr) reportExportAttr.clone();
		}
		return book;
	}
}
