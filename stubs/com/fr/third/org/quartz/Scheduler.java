package com.fr.third.org.quartz;

/**
 * Stand-in for the relocated Quartz package: Quartz's Scheduler, whose start throws the relocated
 * SchedulerException.
 */
public interface Scheduler extends org.quartz.Scheduler {

	public void start() throws SchedulerException;
}
