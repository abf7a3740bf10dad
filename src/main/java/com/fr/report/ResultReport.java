package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.main.ResultWorkBook;
import com.fr.page.PageSet;
import com.fr.page.PaperSetting;

/**
 * A report of a result: what running a template report gives, kept in a result workbook.
 */
public interface ResultReport extends Report {

	/**
	 * @return the result workbook the report belongs to, which formulas of its cells may read
	 */
	public ResultWorkBook getResultWorkBook();

	/**
	 * getResultWorkBook gives back what was last set here.
	 */
	public void setResultWorkBook(ResultWorkBook resultWorkBook);

	/**
	 * Writes the report as a result file keeps it: its cells with the values they show.
	 */
	public void writeCommonXML(XMLPrintWriter writer);

	/**
	 * @return the pages the report is cut into on the paper
	 */
	public PageSet generateReportPageSet(PaperSetting paperSetting);
}
