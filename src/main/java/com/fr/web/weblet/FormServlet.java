package com.fr.web.weblet;

import com.fr.base.FRContext;
import com.fr.base.ModuleContext;
import com.fr.web.core.ReportDispatcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * The servlet base: starts the module that the subclass names and hands every request to the
 * dispatcher.
 */
public abstract class FormServlet extends HttpServlet {

	/**
	 * @return the class name of the module to start
	 */
	public abstract String moduleToStart();

	public void init() throws ServletException {
		super.init();
		// The module starts once, when the container initializes the servlet and before any
		// request.
		ModuleContext.startModule(moduleToStart());
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// GET and POST are handled alike.
		doPost(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		try {
			ReportDispatcher.dealWithRequest(req, res);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			throw new ServletException(e);
		}
	}
}
