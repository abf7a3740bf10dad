package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.TableDataSource;
import com.fr.form.ui.DataControl;
import com.fr.form.ui.Widget;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Service;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * op=widget: the options of a widget of a report page, asked for at the address of the widget's
 * configuration (widgetUrl: sessionID, reportIndex, column, row) with what the widget sends
 * (dependence: {NAME: value} of the widgets its options depend on; a tree's id, value, filter,
 * startIndex, limitIndex, reload). Answers the JSON array of the cell's widget, [] for a widget
 * without options; a session that is gone answers 404.
 */
public class WidgetService implements Service {

	public String actionOP() {
		return "widget";
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
		// This lookup also marks the session as used, so polling widgets keep it alive.
		ReportSessionIDInfor session = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
		if (session == null) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND, "no session " + sessionID);
			return;
		}
		ElementCase sheet = (ElementCase) session.getReport2Show(Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex")));
		CellElement cell = sheet.getCellElement(Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "column")),
				Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "row")));
		// A cell without a widget, or a widget that is not a DataControl, answers "[]".
		Widget widget = cell instanceof WidgetAttrElem ? ((WidgetAttrElem) cell).getWidget() : null;
		JSONArray data = new JSONArray();
		if (widget instanceof DataControl) {
			Calculator calculator = Calculator.createCalculator();
			// The calculator finds the session's context book under the TableDataSource key.
			calculator.setAttribute(TableDataSource.class, session.getContextBook());
			data = ((DataControl) widget).createJSONData(session, calculator, req);
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// A null result from createJSONData is also written as "[]".
		writer.print(data == null ? "[]" : data.toString());
		writer.flush();
	}

	/**
	 * @return the value as the page shows it: a date as yyyy-MM-dd, null as "", anything else as
	 * its text
	 */
	public static String toJSONString(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * Gives the values of the widgets the options depend on, from the dependence the page sends
	 * ({NAME: value}), by name whatever its case, with or without its $.
	 */
	public static class DependenceNameSpace extends AbstractNameSpace {
		private final JSONObject dependence;

		public DependenceNameSpace(String dependence) {
			// A null or empty dependence gives an empty object, so every lookup returns null.
			this.dependence = dependence == null || dependence.length() == 0 ? new JSONObject() : new JSONObject(dependence);
		}

		/**
		 * Names are matched without regard to case. "$area" and "AREA" both find the key "Area".
		 * Among keys that differ only in case, the first the iteration gives wins. A name that is
		 * not a String returns null.
		 */
		public Object getVariable(Object name, Calculator calculator) {
			if (!(name instanceof String)) {
				return null;
			}
			String key = ((String) name).startsWith("$") ? ((String) name).substring(1) : (String) name;
			for (Iterator it = dependence.keys(); it.hasNext();) {
				String found = (String) it.next();
				if (found.equalsIgnoreCase(key)) {
					return dependence.get(found);
				}
			}
			return null;
		}
	}
}
