package com.fr.third.org.quartz;

/**
 * Stand-in for the relocated Quartz package: Quartz's SchedulerException under the name the server
 * uses.
 */
public class SchedulerException extends org.quartz.SchedulerException {

	public SchedulerException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
