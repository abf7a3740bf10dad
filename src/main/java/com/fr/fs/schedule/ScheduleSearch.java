/*
 * Hands out one lazily made instance of the template search for schedule tasks, with synchronized
 * access, and declares no members beyond that.
 */
package com.fr.fs.schedule;

import com.fr.web.core.TemplateWorkBookSearch;

/**
 * Finds the templates of the schedule tasks.
 */
public class ScheduleSearch implements TemplateWorkBookSearch {
	private static ScheduleSearch instance;

	private ScheduleSearch() {
	}

	public static synchronized ScheduleSearch getInstance() {
		if (instance == null) {
			instance = new ScheduleSearch();
		}
		return instance;
	}
}
