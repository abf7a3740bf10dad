package com.fr.report;

import com.fr.web.ReportletGenerator;
import com.fr.web.core.Service;
import com.fr.web.core.TemplateWorkBookSearch;
import com.fr.web.core.service.WidgetService;

/**
 * The report engine's module: the hooks a module fills to register itself when ModuleContext
 * starts it.
 */
public class EngineModule {

	/**
	 * @return the engine's services: the options of widgets (op=widget)
	 */
	public Service[] service4Register() {
		// A new array on each call.
		return new Service[]{new WidgetService()};
	}

	public ReportletGenerator[] reportletGenerator4Register() {
		// None; an empty array, never null.
		return new ReportletGenerator[0];
	}

	public TemplateWorkBookSearch[] searchTpl4Register() {
		return new TemplateWorkBookSearch[0];
	}

	/**
	 * @return the names of the parameters this module passes to the base session filter
	 */
	public String[] filterParameters4BaseSession() {
		// Empty, so the engine passes no parameters to the base session filter.
		return new String[0];
	}

	/**
	 * Runs once the module's services are registered.
	 */
	public void startFinish() {
	}

	/**
	 * Releases what the module holds when the server stops.
	 */
	public void stop() {
	}

	/**
	 * @return whether stop() must run when the server stops
	 */
	public boolean isNeedReleaseResource() {
		// False, so stop() need not run; it holds nothing to release.
		return false;
	}
}
