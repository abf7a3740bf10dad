package com.fr.fs.schedule;

import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.third.org.quartz.Scheduler;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * The Quartz job of a schedule task, and its scheduling on the scheduler of ScheduleContext.
 */
public class ScheduleTaskJob implements Job {
	private static final String GROUP = "fr_schedule";

	/**
	 * Runs the task's template into its file. The report engine that runs templates is not part of
	 * the build yet, so the run fails and Quartz records the failure.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		throw new JobExecutionException("schedule task " + context.getJobDetail().getKey().getName()
				+ " cannot run: the report engine is not in the build yet");
	}

	/**
	 * Schedules the task by its cron expression, replacing what was scheduled for it; without a
	 * scheduler nothing is scheduled.
	 */
	public static void schedule(ScheduleTask task) throws Exception {
		Scheduler scheduler = ScheduleContext.getScheduler();
		if (scheduler == null) {
			return;
		}
		JobKey job = JobKey.jobKey(String.valueOf(task.getId()), GROUP);
		scheduler.deleteJob(job);
		scheduler.scheduleJob(JobBuilder.newJob(ScheduleTaskJob.class).withIdentity(job).build(),
				TriggerBuilder.newTrigger().withIdentity(String.valueOf(task.getId()), GROUP)
						.withSchedule(CronScheduleBuilder.cronSchedule(task.getCron())).build());
	}

	/**
	 * @return whether the task's job was scheduled
	 */
	public static boolean unschedule(long taskId) throws Exception {
		Scheduler scheduler = ScheduleContext.getScheduler();
		return scheduler != null && scheduler.deleteJob(JobKey.jobKey(String.valueOf(taskId), GROUP));
	}

	/**
	 * Pauses or resumes the task's job, then tells its state.
	 *
	 * @param change "pause", "resume", or null to change nothing
	 * @return the state of the job's trigger: NORMAL, PAUSED, ... or NONE when nothing is scheduled
	 */
	public static String state(long taskId, String change) throws Exception {
		Scheduler scheduler = ScheduleContext.getScheduler();
		if (scheduler == null) {
			return "NONE";
		}
		JobKey job = JobKey.jobKey(String.valueOf(taskId), GROUP);
		if ("pause".equals(change)) {
			scheduler.pauseJob(job);
		} else if ("resume".equals(change)) {
			scheduler.resumeJob(job);
		}
		return scheduler.getTriggerState(TriggerKey.triggerKey(String.valueOf(taskId), GROUP)).name();
	}
}
