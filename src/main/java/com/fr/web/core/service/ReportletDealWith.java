package com.fr.web.core.service;

import com.fr.web.Reportlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a reportlet: its session's result in the report page.
 */
public class ReportletDealWith {

	private ReportletDealWith() {
	}

	/**
	 * sessionExists is passed on, but dealWithWeblet makes a new session whatever it holds.
	 */
	public static void dealWithReportlet(HttpServletRequest req, HttpServletResponse res, Reportlet reportlet, boolean sessionExists) throws Exception {
		WebletDealWith.dealWithWeblet(req, res, reportlet, sessionExists);
	}
}
