package com.fr.io;

import com.fr.main.ResultWorkBook;
import com.fr.main.analysis.AnalyWorkBook;

import java.util.Map;

/**
 * Keeps result books as result files of the server.
 */
public interface ResultSaver {

	/**
	 * Keeps a page result under the name.
	 */
	public void saveCommon(ResultWorkBook resultWorkBook, String filename, Map context) throws Exception;

	/**
	 * Keeps an analysis result under the name.
	 */
	public void saveAll(AnalyWorkBook analyResultBook, String filename, Map context) throws Exception;
}
