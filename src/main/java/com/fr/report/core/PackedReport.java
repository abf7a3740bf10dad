/*
 * Abstract decorator around a ResultECReport: headers, footers, settings, book, row and column
 * mappings and recalculation are forwarded unchanged to the wrapped report. Subclasses add
 * behavior by overriding some of these methods. The wrapper always reports itself as an
 * element-case report. Iteration over element cases and XML reading and writing throw
 * UnsupportedOperationException.
 */
package com.fr.report.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.main.FineBook;
import com.fr.main.ResultWorkBook;
import com.fr.main.headerfooter.ReportHF;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.ResultECReport;
import com.fr.report.ResultReport;

import java.util.Iterator;
import java.util.Map;

/**
 * This class wraps an inner ResultECReport, and is commonly used to
 * give an extra function (as a decorator) to a ResultECReport object.
 *
 */
public abstract class PackedReport implements ResultECReport {

	private static final long serialVersionUID = -1852168617535607450L;

	/**
	 * Every forwarding method dereferences this field, so those calls need a non-null report from
	 * the constructor.
	 */
	protected ResultECReport packee;

	public PackedReport(ResultECReport rep) {
		packee = rep;
	}

	public ResultReport getPackee() {
		return packee;
	}

	public ReportHF getFooter(int portionIndex) {
		return packee.getFooter(portionIndex);
	}

	public ReportHF getHeader(int portionIndex) {
		return packee.getHeader(portionIndex);
	}

	public ReportSettings getReportSettings() {
		return packee.getReportSettings();
	}

	public FineBook getBook() {
		return packee.getBook();
	}

	public ResultWorkBook getResultWorkBook() {
		return packee.getResultWorkBook();
	}

	public void setFooter(int portionIndex, ReportHF footer) {
		packee.setFooter(portionIndex, footer);
	}

	public void setHeader(int portionIndex, ReportHF header) {
		packee.setHeader(portionIndex, header);
	}

	public void setReportSettings(ReportSettings reportsettings) {
		packee.setReportSettings(reportsettings);
	}

	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		packee.setResultWorkBook(resultWorkBook);
	}

	public void recalculate(Report report, Map cc) {
		packee.recalculate(report, cc);
	}
	
	public int[] getRowMappingArray () {
		return packee.getRowMappingArray();
	}
	
	public int[] getColumnMappingArray() {
		return packee.getColumnMappingArray();
	}

	public boolean isElementCaseReport() {
		return true;
	}

	public Iterator iteratorOfElementCase() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
    public  void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}
	
    public  void readXML(XMLableReader reader){
		throw new UnsupportedOperationException();
	}

	/**
	 * super.clone copies the fields shallowly; the wrapped report is then cloned so the copy does
	 * not share it. A null packee stays null.
	 */
	public Object clone() throws CloneNotSupportedException {
		PackedReport newR = (PackedReport)super.clone();
		
		if (packee != null) {
			newR.packee = (ResultECReport)packee.clone();
		}
		
		return newR;
	}

}
