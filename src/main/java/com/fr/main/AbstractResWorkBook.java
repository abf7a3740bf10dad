package com.fr.main;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLVersion;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.io.ReportExportAttr;
import com.fr.report.Report;
import com.fr.report.ResultReport;
import com.fr.xml.SynchronizedBoxRelation;
import com.fr.xml.SynchronizedStyleList;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the result workbooks. In XML it is the element its subclass names (openTag) with the
 * xmlVersion of the format, the content the subclass writes (mainContentWriteXML) and last the
 * StyleList that the cells of all reports name their styles from. The common content is the data
 * sets in TableDataMap, each report in a Report element with its name and class, ReportWebAttr and
 * ReportExportAttr.
 */
public abstract class AbstractResWorkBook implements ResultWorkBook {
	/**
	 * names and reports are parallel lists: entry i of one belongs to entry i of the other, so
	 * every change touches both.
	 */
	private List<String> names = new ArrayList<String>();
	private List<ResultReport> reports = new ArrayList<ResultReport>();
	/**
	 * Insertion order is the order the data sets are written in.
	 */
	private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();
	private ReportWebAttr reportWebAttr;
	private ReportExportAttr reportExportAttr;
	/**
	 * The parameters the template was run with.
	 */
	protected Map parameterMap;

	public AbstractResWorkBook(Map parameterMap) {
		// The map is held as given, not copied, so later changes by the caller show here.
		this.parameterMap = parameterMap;
	}

	/**
	 * A book of the one report, named as a template book names its first sheet.
	 */
	public AbstractResWorkBook(ResultReport report, Map parameterMap) {
		this(parameterMap);
		// "sheet1" matches the name TemplateWorkBook.addReport gives a first report.
		addReport("sheet1", report);
	}

	/**
	 * @return the root tag the book writes
	 */
	public abstract String openTag();

	/**
	 * Writes what is inside the root element before the StyleList.
	 */
	public abstract void mainContentWriteXML(XMLPrintWriter writer);

	// ---- reports

	public void addReport(String name, ResultReport report) {
		// Every listed report is bound to this book, including those that clone and readXML add.
		report.setResultWorkBook(this);
		names.add(name);
		reports.add(report);
	}

	public int getReportCount() {
		return reports.size();
	}

	public Report getReport(int index) {
		return reports.get(index);
	}

	public ResultReport getResultReport(int index) {
		return reports.get(index);
	}

	public String getReportName(int index) {
		return names.get(index);
	}

	public void removeReport(int index) {
		// Removes the name as well, keeping the two lists aligned.
		names.remove(index);
		reports.remove(index);
	}

	// ---- data sets and settings

	public TableData getTableData(String name) {
		return tableDataMap.get(name);
	}

	public Iterator getTableDataNameIterator() {
		return tableDataMap.keySet().iterator();
	}

	public void putTableData(String tableDataName, TableData tableData) {
		tableDataMap.put(tableDataName, tableData);
	}

	public void clearAllTableData() {
		tableDataMap.clear();
	}

	public void setReportWebAttr(ReportWebAttr attr) {
		this.reportWebAttr = attr;
	}

	public void setReportExportAttr(ReportExportAttr attr) {
		this.reportExportAttr = attr;
	}

	// ---- XML

	/**
	 * Writes the book as a result file; the stream is flushed and left open.
	 */
	public void export(OutputStream out) {
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		writeXML(writer);
		writer.flush();
	}

	public void writeXML(XMLPrintWriter writer) {
		// Cleared before any content, so the StyleList written at the end holds this book's styles
		// and none from a book written earlier.
		SynchronizedStyleList styles = SynchronizedStyleList.getSynchronizedStyleList();
		styles.clear();
		writer.startTAG(openTag()).attr("xmlVersion", XMLVersion.CURRENT.toString());
		mainContentWriteXML(writer);
		// Written last in the element, after every report has written its cells.
		styles.xmlizeStyleList(writer);
		writer.end();
	}

	/**
	 * Writes the data sets, the reports as results (their cells with the values they show) and
	 * the web and export settings.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeTableDataMap(writer, tableDataMap);
		for (int i = 0; i < reports.size(); i++) {
			// The class and name attributes are what readXML's Report branch reads back.
			writer.startTAG("Report").attr("class", reports.get(i).getClass().getName()).attr("name", names.get(i));
			reports.get(i).writeCommonXML(writer);
			writer.end();
		}
		// An absent setting writes nothing, and reading the file back leaves the field null.
		if (reportWebAttr != null) {
			reportWebAttr.writeXML(writer);
		}
		if (reportExportAttr != null) {
			reportExportAttr.writeXML(writer);
		}
	}

	public void readXML(XMLableReader reader) {
		// The root's attributes come before any child. Resetting the shared style list and box
		// relations here keeps nothing from a file read earlier.
		if (reader.isAttr()) {
			SynchronizedStyleList.getSynchronizedStyleList().clear();
			SynchronizedBoxRelation.clear();
			return;
		}
		String tagName = reader.getTagName();
		if ("TableDataMap".equals(tagName)) {
			BaseXMLUtils.readTableDataMap(reader, tableDataMap);
		} else if ("Report".equals(tagName)) {
			// A Report element that readXMLable gives no object for is skipped. A report without a
			// name attribute is added under null.
			ResultReport report = (ResultReport) BaseXMLUtils.readXMLable(reader);
			if (report != null) {
				addReport(reader.getAttrAsString("name", null), report);
			}
		} else if ("ReportWebAttr".equals(tagName)) {
			reportWebAttr = (ReportWebAttr) reader.readXMLObject(new ReportWebAttr());
		} else if ("ReportExportAttr".equals(tagName)) {
			reportExportAttr = (ReportExportAttr) reader.readXMLObject(new ReportExportAttr());
		} else if ("StyleList".equals(tagName)) {
			SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the lists and the map, so each is replaced. Reports are cloned and
		// bound to the copy by addReport. parameterMap and the web and export settings stay
		// shared.
		AbstractResWorkBook book = (AbstractResWorkBook) super.clone();
		book.names = new ArrayList<String>();
		book.reports = new ArrayList<ResultReport>();
		for (int i = 0; i < reports.size(); i++) {
			book.addReport(names.get(i), (ResultReport) reports.get(i).clone());
		}
		// The map is new, but its TableData values are the same objects as the original's.
		book.tableDataMap = new LinkedHashMap<String, TableData>(tableDataMap);
		return book;
	}
}
