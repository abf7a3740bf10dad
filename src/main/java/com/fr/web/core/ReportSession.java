package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A session whose page asks it for the content of its sheet, such as a BI design page for its
 * widgets.
 */
public interface ReportSession {

	/**
	 * Writes the sheet's content (the request's reportIndex) into the response.
	 */
	public void writeSheetContent(HttpServletRequest req, HttpServletResponse res) throws Exception;

	/**
	 * @return the title of the widget of that id the session shows
	 */
	public String getWidgetTitleByID(String id);
}
