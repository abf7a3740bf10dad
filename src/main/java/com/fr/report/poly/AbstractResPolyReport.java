package com.fr.report.poly;

import com.fr.main.ResultWorkBook;
import com.fr.report.ResultReport;

/**
 * The base of the results of a block sheet: the result blocks, each where it stands once the
 * blocks above and on the left of it have grown (PolyCoreUtils.relayout), in the result workbook
 * it belongs to.
 */
public abstract class AbstractResPolyReport extends AbstractPolyReport implements ResultReport {
	private transient ResultWorkBook resultWorkBook;

	public ResultWorkBook getResultWorkBook() {
		return resultWorkBook;
	}

	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		this.resultWorkBook = resultWorkBook;
	}
}
