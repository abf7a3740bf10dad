/*
 * Routes each servlet request, by its op parameter, to the Service registered under that op, and
 * answers with a 404 plain-text message when none matches.
 */
package com.fr.web.core;

import com.fr.base.core.util.TemplateUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each request to the service whose op is the request parameter op.
 */
public class ReportDispatcher {
	private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();

	private ReportDispatcher() {
	}

	public static void registerGroupService(Service[] services) {
		for (int i = 0; i < services.length; i++) {
			// A later service with the same op replaces the earlier one.
			SERVICES.put(services[i].actionOP(), services[i]);
		}
	}

	public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Set on every request before the service runs, so anything rendering ${servletURL} gets
		// this servlet's context and servlet path.
		TemplateUtils.setServletURL(req.getContextPath() + req.getServletPath());
		String op = req.getParameter("op");
		// ConcurrentHashMap rejects a null key, so a missing op is checked before get.
		Service service = op == null ? null : SERVICES.get(op);
		if (service == null) {
			writeNotFound(res, "no service serves op " + op);
			return;
		}
		service.process(req, res, op, req.getParameter("sessionID"));
	}

	static void writeNotFound(HttpServletResponse res, String message) throws IOException {
		res.setStatus(HttpServletResponse.SC_NOT_FOUND);
		res.setContentType("text/plain;charset=UTF-8");
		PrintWriter writer = res.getWriter();
		writer.print(message);
		writer.flush();
	}
}
