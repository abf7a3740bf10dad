/*
 * Writes plain text answers for the process plate's actions through the platform's print writer.
 * The long overload sends the number's decimal text.
 */
package com.fr.process.web.services;

import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the process plate's actions.
 */
public class ProcessServiceUtils {

	private ProcessServiceUtils() {
	}

	/**
	 * Writes the text as the answer.
	 */
	public static void writeBack(HttpServletResponse res, String text) throws IOException {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(text);
		// The writer is flushed so the text goes out now. It is not closed here.
		writer.flush();
	}

	public static void writeBack(HttpServletResponse res, long value) throws IOException {
		writeBack(res, String.valueOf(value));
	}
}
