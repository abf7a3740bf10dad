package com.fr.fs.schedule;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.io.DefaultResultSaver;
import com.fr.main.impl.WorkBook;
import com.fr.web.platform.entry.FileEntry;
import com.fr.third.org.quartz.Scheduler;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;

/**
 * The Quartz job of a schedule task, and its scheduling on the scheduler of ScheduleContext.
 */
public class ScheduleTaskJob implements Job {
	/**
	 * Jobs and triggers share this group, and both are named by the task id; state relies on this
	 * to find the trigger.
	 */
	private static final String GROUP = "fr_schedule";

	/**
	 * Runs the task's template, under the server's reportlets folder, with no parameters into a
	 * result file of the task's file name (else its name) in the resultlets folder, shown by a file
	 * entry at the top of the catalogue that the first run makes and links to the task; a failure
	 * is recorded by Quartz.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The job's name is the task id, as schedule sets it. A name that is not a number fails
		// the run.
		String id = context.getJobDetail().getKey().getName();
		try {
			// The task is loaded on every run, so changes to the stored task are seen by the next
			// run.
			ScheduleTask task = (ScheduleTask) FSDAOManager.createSession().load(ScheduleTask.class, Long.parseLong(id));
			WorkBook book = new WorkBook();
			// The path is joined under reportlets; for example, a/b.cpt becomes the env path, then
			// reportlets/a/b.cpt.
			InputStream in = new FileInputStream(new File(new File(FRContext.getCurrentEnv().getPath(), "reportlets"), task.getReportletPath()));
			try {
				book.readStream(in);
			} finally {
				in.close();
			}
			// Only a null file name falls back to the task's name; an empty one is used as it is.
			String fileName = task.getFileName() != null ? task.getFileName() : task.getName();
			DefaultResultSaver.getInstance().saveCommon(book.execute(Collections.EMPTY_MAP), fileName, Collections.EMPTY_MAP);
			// Only the first run makes the entry. Its path is fixed then, so a later change of
			// file name is not followed.
			if (ScheduleLinkOutputDAO.getInstance().findByOutputId(task.getId()).isEmpty()) {
				FileEntry entry = new FileEntry();
				// The entry points at resultlets/fileName.cpr under the env path, which
				// FSOutputReportlet reads as a saved result.
				entry.parseJSON(new JSONObject().put("text", fileName)
						.put("path", new File(new File(FRContext.getCurrentEnv().getPath(), "resultlets"), fileName + ".cpr").getAbsolutePath()));
				EntryControl.getInstance().saveOrUpdateEntry(entry);
				ScheduleLinkOutput link = new ScheduleLinkOutput();
				link.setOutputId(task.getId());
				// The entry's id is read after saveOrUpdateEntry, so it must have been given one
				// by then.
				link.setFileEntryId(entry.getId());
				ScheduleLinkOutputDAO.getInstance().save(link);
			}
		} catch (Exception e) {
			// Any failure, whether in parsing, loading, reading or saving, goes to Quartz with the
			// task id in the message.
			throw new JobExecutionException("schedule task " + id + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Schedules the task by its cron expression, replacing what was scheduled for it; without a
	 * scheduler nothing is scheduled.
	 */
	public static void schedule(ScheduleTask task) throws Exception {
		Scheduler scheduler = ScheduleContext.getScheduler();
		// Without a scheduler the task is not scheduled and no error is raised.
		if (scheduler == null) {
			return;
		}
		JobKey job = JobKey.jobKey(String.valueOf(task.getId()), GROUP);
		// Deleting first lets a changed cron replace the old job. When no job exists, deleteJob
		// returns false and scheduling goes on.
		scheduler.deleteJob(job);
		// The job and trigger are both named by the task id. A bad cron throws from cronSchedule
		// after the old job is already gone.
		scheduler.scheduleJob(JobBuilder.newJob(ScheduleTaskJob.class).withIdentity(job).build(),
				TriggerBuilder.newTrigger().withIdentity(String.valueOf(task.getId()), GROUP)
						.withSchedule(CronScheduleBuilder.cronSchedule(task.getCron())).build());
	}

	/**
	 * @return whether the task's job was scheduled
	 */
	public static boolean unschedule(long taskId) throws Exception {
		Scheduler scheduler = ScheduleContext.getScheduler();
		// False both when there is no scheduler and when no job has that key.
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
		// Any other value of change only reads the state.
		if ("pause".equals(change)) {
			scheduler.pauseJob(job);
		} else if ("resume".equals(change)) {
			scheduler.resumeJob(job);
		}
		// Quartz gives NONE for a trigger it does not have, so an unscheduled task also reads
		// NONE.
		return scheduler.getTriggerState(TriggerKey.triggerKey(String.valueOf(taskId), GROUP)).name();
	}
}
