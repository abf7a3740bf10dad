package com.fr.web.core.service;

import com.fr.web.weblet.Formlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a form: its session's result, written with its widgets, in the report page.
 */
public class FormletDealWith {

	private FormletDealWith() {
	}

	/**
	 * sessionExists is false; dealWithWeblet makes a new session either way.
	 */
	public static void dealWithFormlet(HttpServletRequest req, HttpServletResponse res, Formlet formlet) throws Exception {
		WebletDealWith.dealWithWeblet(req, res, formlet, false);
	}
}
