package com.fr.web.core;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives the handler that answers a request that went wrong, such as one of a session that timed out.
 */
public class ErrorHandlerHelper {
	/**
	 * One handler is shared by all requests. It keeps no state.
	 */
	private static final ErrorHandler HANDLER = new ErrorHandler();

	private ErrorHandlerHelper() {
	}

	public static ErrorHandler getErrorHandler() {
		return HANDLER;
	}

	/**
	 * Answers with the message as plain text, status 500.
	 */
	public static class ErrorHandler {

		public void error(HttpServletRequest req, HttpServletResponse res, String message) throws IOException {
			// Status and content type are set before getWriter, so the writer encodes in UTF-8.
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			res.setContentType("text/plain;charset=UTF-8");
			PrintWriter writer = res.getWriter();
			writer.print(message);
			// Flushing commits the response. The writer is left open for the container.
			writer.flush();
		}
	}
}
