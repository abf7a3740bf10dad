package com.fr.report.core;

import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.FineBook;
import com.fr.main.ResultWorkBook;
import com.fr.main.headerfooter.ReportHF;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPageAttr;
import com.fr.report.PageECReport;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;

import java.util.Collections;
import java.util.Iterator;

/**
 * A result report that is made from its template sheet as it is read, page by page, rather than
 * all at once: its attributes are those of the template sheet it packs, and its cells come with
 * the pages.
 */
public abstract class ActiveReport implements PageECReport {
	/**
	 * What is logged when such a report is paged.
	 */
	public static final String ALERT_INFO = "a layer report reads its data a page at a time: formulas see the rows of their own page";

	/**
	 * The template sheet; the attribute getters and setters here go straight to it, so setting
	 * settings, headers or page attributes changes the template sheet.
	 */
	protected WorkSheet packee;
	private ResultWorkBook resultWorkBook;

	protected ActiveReport(WorkSheet packee) {
		this.packee = packee;
	}

	public ResultWorkBook getResultWorkBook() {
		// Null until setResultWorkBook is called.
		return resultWorkBook;
	}

	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		this.resultWorkBook = resultWorkBook;
	}

	public FineBook getBook() {
		return packee.getBook();
	}

	public void setBook(FineBook book) {
		packee.setBook(book);
	}

	public Iterator iteratorOfElementCase() {
		// The report is the only element case it holds.
		return Collections.singletonList(this).iterator();
	}

	public ReportSettings getReportSettings() {
		return packee.getReportSettings();
	}

	public void setReportSettings(ReportSettings settings) {
		packee.setReportSettings(settings);
	}

	public PaperSetting getPaperSetting() {
		return packee.getPaperSetting();
	}

	public ReportHF getHeader(int type) {
		return packee.getHeader(type);
	}

	public void setHeader(int type, ReportHF header) {
		packee.setHeader(type, header);
	}

	public ReportHF getFooter(int type) {
		return packee.getFooter(type);
	}

	public void setFooter(int type, ReportHF footer) {
		packee.setFooter(type, footer);
	}

	public ReportPageAttr getReportPageAttr() {
		return packee.getReportPageAttr();
	}

	public void setReportPageAttr(ReportPageAttr attr) {
		packee.setReportPageAttr(attr);
	}

	/**
	 * @return the height of the template row; the rows of the pages come with them
	 */
	public UNIT getRowHeight(int row) {
		return packee.getRowHeight(row);
	}

	public void setRowHeight(int row, UNIT height) {
		// Row heights, column widths and mappings cannot be set on such a report; each of these
		// setters throws.
		throw new UnsupportedOperationException();
	}

	public void setColumnWidth(int column, UNIT width) {
		throw new UnsupportedOperationException();
	}

	public void setRowMappingArray(int[] rowMappingArray) {
		throw new UnsupportedOperationException();
	}

	public void setColumnMappingArray(int[] columnMappingArray) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes nothing: the cells of such a report are only in its pages.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		// Shallow: the clone shares the template sheet and the result book.
		return super.clone();
	}
}
