package com.fr.fs.schedule.web;

import com.fr.web.ReportletGenerator;

/**
 * Makes the reportlets of the results that schedule tasks wrote.
 */
public class ScheduleReportletGenerator implements ReportletGenerator {
	private static ScheduleReportletGenerator instance;

	private ScheduleReportletGenerator() {
	}

	/**
	 * Locked so that threads asking at once all get the one generator.
	 */
	public static synchronized ScheduleReportletGenerator getInstance() {
		if (instance == null) {
			instance = new ScheduleReportletGenerator();
		}
		return instance;
	}
}
