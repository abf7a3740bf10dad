package com.fr.fs.adhoc;

import com.fr.main.ResultWorkBook;
import com.fr.main.page.PageRWorkBook;

import java.io.OutputStream;

/**
 * The result of a self-service report, saved as a .cpr file.
 */
public class ADHOCResultReport extends ADHOCFile {
	private final ResultWorkBook book;

	public ADHOCResultReport(ResultWorkBook book) {
		this.book = book;
	}

	public String getSuffix() {
		return ".cpr";
	}

	/**
	 * The book must be a PageRWorkBook; any other ResultWorkBook throws ClassCastException here.
	 */
	protected void save(OutputStream out) throws Exception {
		((PageRWorkBook) book).export(out);
	}
}
