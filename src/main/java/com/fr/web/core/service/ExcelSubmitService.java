package com.fr.web.core.service;

import java.util.Timer;

/**
 * Takes submitted Excel files. The server cancels its timer when it stops.
 */
public class ExcelSubmitService {
	/**
	 * It starts null, so code that cancels it must check first.
	 */
	public static Timer EXCEL_SUBMIT_TIMER;

	private ExcelSubmitService() {
	}
}
