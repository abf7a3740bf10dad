/*
 * Tests the fr_schedule service. When the edition gate does not support scheduling, building the
 * service starts no scheduler. With an in-memory Quartz scheduler set by hand, one task is
 * created, listed, paused, renamed, run once, and deleted. The run must write a result file
 * holding the computed cell and a link from the task's output to a file entry that the
 * entry-report page can show. The finally block releases the scheduler whether the asserts pass or
 * fail.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.feature.FeatureGate;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.test.TestEnv;
import com.fr.third.org.quartz.impl.StdSchedulerFactory;
import org.junit.Test;
import org.quartz.JobKey;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScheduleServiceTest {

	/**
	 * Sends one fr_schedule request with no user and returns the body.
	 */
	private static String call(ScheduleService service, String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		service.process(TestEnv.request(parameters), TestEnv.response(body, new HashMap<String, Object>()), "fr_schedule");
		return body.toString();
	}

	@Test
	public void theEditionGateStartsNoScheduler() throws Exception {
		TestEnv.newEnv();
		assertFalse(FeatureGate.SCHEDULE.isSupported());
		new ScheduleService();
		// With the gate closed, the constructor leaves the scheduler unset.
		assertNull(ScheduleContext.getScheduler());
	}

	@Test
	public void aTaskIsAddedListedPausedRenamedRunAndDeleted() throws Exception {
		TestEnv.newEnv();
		ScheduleService service = new ScheduleService();
		// The gate starts none, so the test sets a scheduler of its own, in memory.
		Properties props = new Properties();
		// Quartz settings with the library's repackaged prefix: a memory-only job store and one
		// worker thread.
		props.put("com.fr.third.org.quartz.scheduler.instanceName", "test");
		props.put("com.fr.third.org.quartz.jobStore.class", "com.fr.third.org.quartz.simpl.RAMJobStore");
		props.put("com.fr.third.org.quartz.threadPool.threadCount", "1");
		ScheduleContext.setScheduler(new StdSchedulerFactory(props).getScheduler());
		ScheduleContext.getScheduler().start();
		try {
			JSONObject task = new JSONObject(call(service, "cmd", "schedule_aoutask",
					"task", "{name:'daily', reportletPath:'sales.cpt', cron:'0 0 6 * * ?', fileName:'sales'}"));
			String id = String.valueOf(task.getLong("id"));
			assertEquals("NORMAL", new org.json.JSONArray(call(service, "cmd", "schedule")).getJSONObject(0).getString("state"));
			// The pause answer reports the job's new state, PAUSED.
			assertEquals("PAUSED", new JSONObject(call(service, "cmd", "schedule_statejob", "id", id, "state", "pause")).getString("state"));
			call(service, "cmd", "schedule_setfilename", "id", id, "fileName", "sales-daily");
			// The renamed file name is kept on the task, which later sets the name of the result
			// file.
			assertEquals("sales-daily", new JSONObject(call(service, "cmd", "schedule_gettask", "id", id)).getString("fileName"));
			File reportlets = new File(FRContext.getCurrentEnv().getPath(), "reportlets");
			reportlets.mkdirs();
			// A template whose cell at column 0, row 0 holds the formula =1+1.
			Files.write(new File(reportlets, "sales.cpt").toPath(), "<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"s\"><CellElementList><C c=\"0\" r=\"0\"><O t=\"F\">=1+1</O></C></CellElementList></Report></WorkBook>".getBytes("UTF-8"));
			// Asks the scheduler to run the job under the key (task id, "fr_schedule") at once,
			// instead of waiting for the cron time.
			ScheduleContext.getScheduler().triggerJob(JobKey.jobKey(id, "fr_schedule"));
			List links = ScheduleLinkOutputDAO.getInstance().findByOutputId(Long.parseLong(id));
			// Polls for the output link up to 150 times, 100 ms apart, about 15 seconds in all,
			// since the job runs on the scheduler's thread.
			for (int i = 0; i < 150 && links.isEmpty(); i++) {
				Thread.sleep(100);
				links = ScheduleLinkOutputDAO.getInstance().findByOutputId(Long.parseLong(id));
			}
			File result = new File(FRContext.getCurrentEnv().getPath(), "resultlets/sales-daily.cpr");
			// The result is saved as resultlets/sales-daily.cpr, using the renamed file name, with
			// the formula's value stored as the integer 2.
			assertTrue("a run of the task saves its result", new String(Files.readAllBytes(result.toPath()), "UTF-8").contains("<O t=\"I\">2</O>"));
			// The file entry's id is given the prefix "1" before it is passed to entry_report.
			String page = FSMainEntryReportTest.call(-999, "cmd", "entry_report", "id", "1" + ((ScheduleLinkOutput) links.get(0)).getFileEntryId());
			assertEquals("the file entry of the task's output shows the saved result", "2", FSMainEntryReportTest.cells(page));
			assertEquals("{\"success\":true}", call(service, "cmd", "schedule_deltask", "id", id));
			// After deletion, the job's state is NONE and the task list is empty.
			assertEquals("NONE", new JSONObject(call(service, "cmd", "schedule_statejob", "id", id)).getString("state"));
			assertEquals("[]", call(service, "cmd", "schedule"));
		} finally {
			// Runs even when an assert fails, so the scheduler started above is released.
			ScheduleService.releaseSchedule();
		}
	}
}
