/*
 * Exercises the process_task service as reached through ReportDispatcher, once
 * FSModule.startFinish has run. setUp saves users ann and bob and, through the fs_set command
 * auth_addsrole, makes the role clerks with module 3 and ann as its one user; the body grant
 * returns is kept as the role's id and passed back in the role JSON when later grants give
 * processes to that role. Each test saves a process as ann, gives it to the role, and drives
 * start, usertask, finish and the query commands, checking the JSON each answers. bob, who has no
 * role, shows that the commands of the last test are refused.
 */
package com.fr.process.web.services;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.file.DatasourceManager;
import com.fr.base.core.json.JSONObject;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.FSModule;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.FSSetService;
import com.fr.test.TestEnv;
import com.fr.web.core.ReportDispatcher;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * op=process_task as the platform starts it with FSModule: a process saved by a user whose custom
 * role has the process manager's module (3), run by the users the role gives the process to.
 */
public class ProcessTaskServiceTest {
	/**
	 * Two tasks, apply then approve, and two parameters; the tests finish the tasks in that order
	 * and query applicant and days.
	 */
	private static final String LEAVE = "{name:'leave', itemChanged:true, tasks:[{name:'apply'},{name:'approve'}],"
			+ " parameters:[{name:'applicant', type:'String'}, {name:'days', type:'Double'}]}";
	private User ann;
	private User bob;
	/**
	 * Body of the first grant, used as the role's id whenever the role is updated.
	 */
	private String role;

	@Before
	public void setUp() throws Exception {
		TestEnv.newEnv();
		// Must run before any call, since call reaches the service through the dispatcher rather
		// than through an instance.
		new FSModule().startFinish();
		ann = user("ann");
		bob = user("bob");
		role = grant("{rolename:'clerks'}", "[3]", "[]");
	}

	private static User user(String name) throws Exception {
		User user = new User();
		user.setUsername(name);
		FSConfig.getInstance().getControl().getUserDAO().save(user);
		return user;
	}

	/**
	 * Calls auth_addsrole as user -999 with ann as the role's only user; modules and processes are
	 * JSON arrays of ids to add, and every removal, report and bis list is empty. saveLeave passes
	 * the id of the existing role in roleJSON.
	 */
	private String grant(String roleJSON, String modules, String processes) throws Exception {
		StringWriter body = new StringWriter();
		new FSSetService().process(TestEnv.requestAs(-999, "admin", "cmd", "auth_addsrole", "role", roleJSON, "users", "[" + ann.getId() + "]",
				"modules_add", modules, "modules_remove", "[]", "reports_add", "[]", "reports_remove", "[]",
				"process_add", processes, "process_remove", "[]", "bis_add", "[]", "bis_remove", "[]"), TestEnv.response(body, new HashMap<String, Object>()), "fs_set");
		return body.toString();
	}

	/**
	 * Asks op=process_task through the dispatcher, where the process plate registered its service.
	 */
	private static String call(long userID, String... parameters) throws Exception {
		// Prepends op=process_task, since the dispatcher chooses the service by op.
		String[] all = new String[parameters.length + 2];
		all[0] = "op";
		all[1] = "process_task";
		System.arraycopy(parameters, 0, all, 2, parameters.length);
		StringWriter body = new StringWriter();
		// The user name is u for every user ID, so users are told apart by userID alone.
		ReportDispatcher.dealWithRequest(TestEnv.requestAs(userID, "u", all), TestEnv.response(body, new HashMap<String, Object>()));
		return body.toString();
	}

	/**
	 * Ann saves the process leave and her role is given it.
	 */
	private long saveLeave() throws Exception {
		// save answers the new process's id as plain text.
		long id = Long.parseLong(call(ann.getId(), "cmd", "save", "process", LEAVE));
		// The role can be given the process only once its id is known; the module list is empty
		// because setUp already added 3.
		grant("{id:" + role + ", rolename:'clerks'}", "[]", "[" + id + "]");
		return id;
	}

	@Test
	public void aSavedProcessIsListedStartedAndRemoved() throws Exception {
		long id = Long.parseLong(call(ann.getId(), "cmd", "save", "process", LEAVE));
		// Saving alone does not list the process for ann; it appears only after her role is given
		// it.
		assertEquals("[]", call(ann.getId(), "cmd", "userprocess"));
		grant("{id:" + role + ", rolename:'clerks'}", "[]", "[" + id + "]");
		assertEquals("[{\"name\":\"leave\",\"id\":" + id + "}]", new JSONArray(call(ann.getId(), "cmd", "userprocess")).toString());

		// start answers the first task, apply.
		JSONObject started = new JSONObject(call(ann.getId(), "cmd", "start", "id", String.valueOf(id)));
		assertEquals("apply", started.getString("name"));
		assertEquals(1, new JSONArray(call(ann.getId(), "cmd", "usertask")).length());

		// Removing by name clears both ann's processes and her tasks, and the same LEAVE can
		// afterwards be saved again with a positive id.
		assertEquals("removesuccess", call(ann.getId(), "cmd", "remove", "processname", "leave"));
		assertEquals("[]", call(ann.getId(), "cmd", "userprocess"));
		assertEquals("[]", call(ann.getId(), "cmd", "usertask"));
		long again = Long.parseLong(call(ann.getId(), "cmd", "save", "process", LEAVE));
		assertTrue(again > 0);
	}

	@Test
	public void tasksAreGivenInTurnAndFinished() throws Exception {
		long id = saveLeave();
		call(ann.getId(), "cmd", "start", "id", String.valueOf(id));
		JSONObject apply = new JSONArray(call(ann.getId(), "cmd", "usertask")).getJSONObject(0);
		assertEquals("apply", apply.getString("name"));
		// finish answers the following task under next; for the last task, end is true instead.
		JSONObject finished = new JSONObject(call(ann.getId(), "cmd", "finish", "id", String.valueOf(apply.getLong("id"))));
		assertEquals("approve", finished.getJSONObject("next").getString("name"));
		// getusertask names the user whose open tasks are listed, here ann herself.
		JSONArray open = new JSONArray(call(ann.getId(), "cmd", "getusertask", "userid", String.valueOf(ann.getId())));
		assertEquals("approve", open.getJSONObject(0).getString("name"));
		assertTrue(new JSONObject(call(ann.getId(), "cmd", "finish", "id", String.valueOf(open.getJSONObject(0).getLong("id")))).getBoolean("end"));
		assertEquals("[]", call(ann.getId(), "cmd", "usertask"));

		// alltask lists both tasks of the run; the second has an endtime and ann's id as its first
		// user.
		JSONArray all = new JSONArray(call(ann.getId(), "cmd", "alltask", "processid", String.valueOf(id)));
		assertEquals(2, all.length());
		assertTrue(all.getJSONObject(1).has("endtime"));
		assertEquals(ann.getId(), all.getJSONObject(1).getJSONArray("users").getLong(0));
		// mytask answers text that links to the usertask command.
		assertTrue(call(ann.getId(), "cmd", "mytask").contains("cmd=usertask"));
	}

	@Test
	public void theRowsOfTheSystemAreQueriedByConditionsAndByTheirValues() throws Exception {
		long id = saveLeave();
		String process = String.valueOf(id);
		call(ann.getId(), "cmd", "start", "id", process);
		// Two runs of the process; the second's executor id identifies its row in the queries.
		long second = new JSONObject(call(ann.getId(), "cmd", "start", "id", process)).getLong("processexecutorid");
		// Index 1 is taken as the second run's apply task, so the values finished here belong to
		// that run, as the FR_SYSTEM_ID check confirms.
		JSONObject task = new JSONArray(call(ann.getId(), "cmd", "usertask")).getJSONObject(1);
		// values sets the run's parameters as the task is finished: applicant ann and days 2.5.
		call(ann.getId(), "cmd", "finish", "id", String.valueOf(task.getLong("id")), "values", "{applicant:'ann', days:2.5}");

		// The condition compares applicant with $currentUser; one row matches, the run whose
		// applicant was set.
		JSONArray rows = new JSONArray(call(ann.getId(), "cmd", "querytask", "processid", process, "showname", "['applicant','days']",
				"conditions", "[{field:'applicant', op:0, type:'string', value:'$currentUser'}]"));
		assertEquals(1, rows.length());
		assertEquals(second, rows.getJSONObject(0).getLong("FR_SYSTEM_ID"));
		// days comes back as text and parses to 2.5.
		assertEquals(2.5, Double.parseDouble(rows.getJSONObject(0).getString("days")), 0);
		// A number condition on days with op 2 and value 2 also keeps just that row, since the
		// first run set no days.
		rows = new JSONArray(call(ann.getId(), "cmd", "querytask", "processid", process, "showname", "['applicant']",
				"conditions", "[{field:'days', op:2, type:'number', value:2}]"));
		assertEquals(1, rows.length());

		// preparegeneralquery answers the items of each condition; for applicant the first value
		// offered is ann.
		JSONObject items = new JSONArray(call(ann.getId(), "cmd", "preparegeneralquery", "processid", process,
				"conditions", "[{parameter:'applicant', name:'Applicant'}]")).getJSONObject(0);
		assertEquals("ann", items.getJSONArray("paraitems").getJSONObject(0).getString("value"));
		// generalquery filters by a parameter value, then by the keyword nn, a part of ann, and
		// with no values returns both runs.
		assertEquals(1, new JSONArray(call(ann.getId(), "cmd", "generalquery", "processid", process, "showname", "['applicant']",
				"paraValue", "[{paraName:'applicant', paraValue:'ann'}]")).length());
		assertEquals(1, new JSONArray(call(ann.getId(), "cmd", "generalquery", "processid", process, "showname", "['applicant']",
				"paraValue", "[{queryKeyWord:'nn'}]")).length());
		assertEquals(2, new JSONArray(call(ann.getId(), "cmd", "generalquery", "processid", process, "showname", "['applicant']",
				"paraValue", "[]")).length());
	}

	@Test
	public void aProcessThatComesToShareAnotherSystemLeavesItsOwnWhichGoes() throws Exception {
		long leave = saveLeave();
		// trip is kept without its closing brace so the two saves can add different fields before
		// closing it.
		String trip = "{name:'trip', itemChanged:true, tasks:[{name:'book'}], parameters:[{name:'place', type:'String'}]";
		long id = Long.parseLong(call(ann.getId(), "cmd", "save", "process", trip + "}"));
		// Saving a new process creates a table data named after it.
		assertTrue(DatasourceManager.getInstance().getTableData("trip") != null);
		grant("{id:" + role + ", rolename:'clerks'}", "[]", "[" + id + "]");

		// Saving trip again with shareProcessName leave removes trip's own table data and leaves
		// leave's.
		call(ann.getId(), "cmd", "save", "process", trip + ", id:" + id + ", originalShareProcessName:'', shareProcessName:'leave'}");
		assertNull(DatasourceManager.getInstance().getTableData("trip"));
		assertTrue(DatasourceManager.getInstance().getTableData("leave") != null);
		call(ann.getId(), "cmd", "start", "id", String.valueOf(id));
		// The leave process was never started, so the one row found is the trip run, written to
		// the shared table.
		String all = call(ann.getId(), "cmd", "generalquery", "processid", String.valueOf(leave), "showname", "['place', 'days']", "paraValue", "[]");
		assertEquals(1, new JSONArray(all).length());
	}

	@Test
	public void inTheTableDataStoreTheTasksAreKeptByUserNameInFsconfig() throws Exception {
		// A new environment whose users come from a table data rather than from the user DAO setUp
		// used.
		File dir = TestEnv.newEnv();
		EmbeddedTableData users = new EmbeddedTableData();
		for (String column : new String[]{"username", "password", "department", "post"}) {
			users.addColumn(column, String.class);
		}
		users.addRow(Arrays.asList("ann", "a1", "sales", "clerk"));
		DatasourceManager.getInstance().putTableData("users", users);
		FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
		// Maps the user fields to column indexes of the users table: username 0, password 1,
		// department 2, post 3.
		TableDataDAOControl.getInstance().parseJSON(new JSONObject("{dsName:'users',userName:0,password:1,department:2,post:3}"));
		// setControl answers whether the switch took effect.
		assertTrue(FSConfig.getInstance().setControl(TableDataDAOControl.getInstance()));
		// ann becomes an unsaved User with id 1, which grant and call use only for its id.
		ann = new User();
		ann.setId(1);
		role = grant("{rolename:'clerks'}", "[3]", "[]");
		call(ann.getId(), "cmd", "start", "id", String.valueOf(saveLeave()));

		// The task is kept in fsconfig.xml under the user name ann, which the pattern looks for
		// between the Task tags.
		String config = new String(Files.readAllBytes(new File(dir, "resources/fsconfig.xml").toPath()), "UTF-8");
		assertTrue(config, config.matches("(?s).*<Task>.*<V>ann</V>.*</Task>.*"));
		JSONObject apply = new JSONArray(call(ann.getId(), "cmd", "usertask")).getJSONObject(0);
		assertEquals("apply", apply.getString("name"));
		assertEquals("approve", new JSONObject(call(ann.getId(), "cmd", "finish", "id", String.valueOf(apply.getLong("id")))).getJSONObject("next").getString("name"));
	}

	@Test
	public void aUserWithoutTheRoleIsRefused() throws Exception {
		long id = saveLeave();
		String process = String.valueOf(id);
		call(ann.getId(), "cmd", "start", "id", process);
		String task = new JSONArray(call(ann.getId(), "cmd", "usertask")).getJSONObject(0).getLong("id") + "";
		// bob lists no processes, and each command below throws NoPrivilegeException for him.
		assertEquals("[]", call(bob.getId(), "cmd", "userprocess"));
		String[][] refused = {{"cmd", "start", "id", process}, {"cmd", "save", "process", LEAVE}, {"cmd", "remove", "processname", "leave"},
				{"cmd", "alltask", "processid", process}, {"cmd", "finish", "id", task}, {"cmd", "getusertask", "userid", String.valueOf(ann.getId())},
				{"cmd", "querytask", "processid", process, "showname", "[]", "conditions", "[]"},
				{"cmd", "generalquery", "processid", process, "showname", "[]", "paraValue", "[]"},
				{"cmd", "preparegeneralquery", "processid", process, "conditions", "[]"}};
		// Tried one at a time so that the failure message names the command that was let through.
		for (int i = 0; i < refused.length; i++) {
			try {
				call(bob.getId(), refused[i]);
				fail("bob may not " + refused[i][1]);
			} catch (NoPrivilegeException e) {
				// refused
			}
		}
	}
}
