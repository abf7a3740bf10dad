package com.fr.report;

import com.fr.web.Reportlet;
import com.fr.web.TemplateReportlet;
import com.fr.web.WebletException;

/**
 * Finds the reportlet of a path: a template's (.cpt) under the reportlets folder, else an instance
 * of the Reportlet class of that name.
 */
public class EngineModuleResolverFactory {

	private EngineModuleResolverFactory() {
	}

	public static Reportlet generateReportlet(String reportletPath) throws WebletException {
		// Only the exact, case-sensitive .cpt suffix picks a template; any other path is taken as
		// a class name.
		if (reportletPath.endsWith(".cpt")) {
			return new TemplateReportlet(reportletPath);
		}
		try {
			// The class needs a no-argument constructor it can call; a missing class, a failing
			// constructor or a class that is not a Reportlet all become WebletException.
			return (Reportlet) Class.forName(reportletPath).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new WebletException("no reportlet " + reportletPath, e);
		}
	}
}
