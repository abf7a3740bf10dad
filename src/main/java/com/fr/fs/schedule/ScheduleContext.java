package com.fr.fs.schedule;

import com.fr.third.org.quartz.Scheduler;

/**
 * Holds the scheduler that runs the schedule tasks, while one runs.
 */
public class ScheduleContext {
	/**
	 * Null while no scheduler runs. The methods of ScheduleTaskJob then skip their work.
	 */
	private static Scheduler scheduler;

	private ScheduleContext() {
	}

	public static synchronized Scheduler getScheduler() {
		return scheduler;
	}

	public static synchronized void setScheduler(Scheduler scheduler) {
		ScheduleContext.scheduler = scheduler;
	}
}
