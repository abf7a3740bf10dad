package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;

import java.util.Iterator;

/**
 * A report: a sheet of a book.
 */
public interface Report extends XMLable {

	public FineBook getBook();

	/**
	 * Sets the book that getTableDataSource finds the report's data sets in.
	 */
	public void setBook(FineBook book);

	/**
	 * @return where the report's data sets are found: its book
	 */
	public TableDataSource getTableDataSource();

	/**
	 * @return whether the report is one grid of cells
	 */
	public boolean isElementCaseReport();

	/**
	 * @return the grids of the report
	 */
	public Iterator iteratorOfElementCase();

	public ReportSettings getReportSettings();

	/**
	 * Replaces the settings that getReportSettings gives.
	 */
	public void setReportSettings(ReportSettings settings);
}
