/*
 * Drives the fs_entry service through its commands (add, edit, move and remove folders and
 * entries, list template files and their parameters) and checks the JSON it writes. The super
 * manager can do all of this. A user whose custom role has the report-manager module and an entry
 * privilege on one folder sees and writes only into that folder below the top level. A user with
 * no such module, and a request without any user, are refused.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.test.TestEnv;
import com.fr.web.platform.entry.FolderEntry;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * op=fs_entry as the super manager (id -999) and as users whose roles allow less.
 */
public class FSEntryServiceTest {
	/**
	 * The user id the tests treat as the super manager.
	 */
	private static final long SUPER = -999;
	private File dir;

	@Before
	public void setUp() throws Exception {
		// The environment's root folder; the template test writes its reportlets under it.
		dir = TestEnv.newEnv();
	}

	/**
	 * Sends one fs_entry request as the given user, named "u" plus the id, with parameters given
	 * as name, value, name, value. It returns the response body that was written.
	 */
	private static String call(long userID, String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		new FSEntryService().process(TestEnv.requestAs(userID, "u" + userID, parameters), TestEnv.response(body, new HashMap<String, Object>()), "fs_entry");
		return body.toString();
	}

	/**
	 * Entry ids in the JSON carry a one-character kind prefix before the number, e.g. "27" gives
	 * 7. The report ids below start with "2".
	 */
	private static long id(JSONObject entry) {
		return Long.parseLong(entry.getString("id").substring(1));
	}

	@Test
	public void aFolderHoldsAReportThatMovesAndGoes() throws Exception {
		JSONObject sales = new JSONObject(call(SUPER, "cmd", "addfolder", "folder", "{text:'Sales'}"));
		// Sales has no sortindex and Other has 1, so Sales is listed first under the top.
		JSONObject other = new JSONObject(call(SUPER, "cmd", "addfolder", "folder", "{text:'Other', sortindex:1}"));
		JSONObject report = new JSONObject(call(SUPER, "cmd", "addreport", "report",
				"{text:'Daily', parentId:" + id(sales) + ", webletPath:'sales/daily.cpt', showType:1}"));
		assertEquals("2", report.getString("id").substring(0, 1));
		assertEquals("1", report.getString("showType"));
		// getreports with a folder id lists the reports inside that folder.
		assertEquals("Daily", new JSONArray(call(SUPER, "cmd", "getreports", "id", String.valueOf(id(sales)))).getJSONObject(0).getString("text"));
		JSONArray top = new JSONArray(call(SUPER, "cmd", "getfolder"));
		assertEquals("Sales", top.getJSONObject(0).getString("text"));
		assertEquals(2, top.length());

		// editfolder takes the full prefixed id, not the number that id() returns.
		call(SUPER, "cmd", "editfolder", "folder", "{id:'" + sales.getString("id") + "', text:'Sales East'}");
		assertEquals("Sales East", new JSONArray(call(SUPER, "cmd", "getfolder")).getJSONObject(0).getString("text"));
		// modifyforsort moves the report under Other at index 0; Sales then lists no reports and
		// Other lists one.
		call(SUPER, "cmd", "modifyforsort", "entries", "[{id:'" + report.getString("id") + "', parentId:" + id(other) + ", sortindex:0}]");
		assertEquals("[]", call(SUPER, "cmd", "getreports", "id", String.valueOf(id(sales))));
		assertEquals(1, new JSONArray(call(SUPER, "cmd", "getreports", "id", String.valueOf(id(other)))).length());

		// Other still holds the report when it is removed; the report's own removal then answers
		// false, so the report went along with its folder.
		assertEquals("{\"success\":true}", call(SUPER, "cmd", "removefolder", "id", String.valueOf(id(other))));
		assertEquals("{\"success\":false}", call(SUPER, "cmd", "removereport", "id", report.getString("id")));
		assertEquals(1, new JSONArray(call(SUPER, "cmd", "getfolder")).length());
	}

	@Test
	public void eachKindOfEntryKeepsItsOwnField() throws Exception {
		// Each row gives the add command, the request parameter that carries the JSON, the field
		// that only that kind keeps, and that field's value.
		String[][] kinds = {{"addurl", "url", "url", "http://example.test"}, {"addanaly", "analy", "tableDataName", "orders"},
				{"addprocess", "process", "processName", "leave"}, {"addbireport", "bireport", "bid", "12"}};
		for (int i = 0; i < kinds.length; i++) {
			// sortindex i fixes the order, so entry i in the listing below is the kind in row i.
			call(SUPER, "cmd", kinds[i][0], kinds[i][1], "{text:'" + kinds[i][0] + "', sortindex:" + i + ", " + kinds[i][2] + ":'" + kinds[i][3] + "'}");
		}
		// The query-process entry has sortindex 9, so it is listed fifth, after the four kinds
		// with indexes 0 to 3.
		call(SUPER, "cmd", "addqueryprocess", "queryProcessJson", "{text:'mine', sortindex:9, processName:'leave', conditions:'[]'}");
		JSONArray entries = new JSONArray(call(SUPER, "cmd", "getreports"));
		assertEquals(5, entries.length());
		for (int i = 0; i < kinds.length; i++) {
			// String.valueOf compares the bid, which may come back as a number, with its text
			// "12".
			assertEquals(kinds[i][3], String.valueOf(entries.getJSONObject(i).get(kinds[i][2])));
		}
		// The URL entry was given no showType and reports -1.
		assertEquals("-1", entries.getJSONObject(0).getString("showType"));
		assertEquals("leave", entries.getJSONObject(4).getString("processName"));
	}

	@Test
	public void templatesAndTheirParametersAreFound() throws Exception {
		// A template under sales with one parameter, region = east, and a plain text file at the
		// top.
		File folder = new File(dir, "reportlets/sales");
		folder.mkdirs();
		FileWriter writer = new FileWriter(new File(folder, "daily.cpt"));
		writer.write("<WorkBook><ReportParameterAttr><Parameters><Parameter name=\"region\">east</Parameter></Parameters></ReportParameterAttr></WorkBook>");
		writer.close();
		new File(dir, "reportlets/readme.txt").createNewFile();

		// getfiles with no path lists the top of reportlets: the folder sales, marked as a parent,
		// comes before readme.txt.
		JSONArray top = new JSONArray(call(SUPER, "cmd", "getfiles"));
		assertEquals("sales", top.getJSONObject(0).getString("text"));
		assertEquals(true, top.getJSONObject(0).getBoolean("isParent"));
		assertEquals("readme.txt", top.getJSONObject(1).getString("text"));
		assertEquals("sales/daily.cpt", new JSONArray(call(SUPER, "cmd", "getfiles", "path", "sales")).getJSONObject(0).getString("path"));
		// genparameter reads the parameter names and default values out of the template file
		// itself.
		JSONObject parameter = new JSONArray(call(SUPER, "cmd", "genparameter", "path", "sales/daily.cpt")).getJSONObject(0);
		assertEquals("region", parameter.getString("name"));
		assertEquals("east", parameter.getString("value"));
	}

	@Test
	public void aManagerWorksOnlyInTheFoldersTheirRolesOpen() throws Exception {
		JSONObject open = new JSONObject(call(SUPER, "cmd", "addfolder", "folder", "{text:'Open'}"));
		JSONObject closed = new JSONObject(call(SUPER, "cmd", "addfolder", "folder", "{text:'Closed'}"));
		User manager = new User();
		manager.setUsername("manager");
		FSConfig.getInstance().getControl().getUserDAO().save(manager);
		CustomRoleDAO roles = FSConfig.getInstance().getControl().getCustomRoleDAO();
		CustomRole role = new CustomRole("managers", null);
		roles.save(role);
		roles.addUsers(role.getId(), Collections.singleton(Long.valueOf(manager.getId())));
		roles.updateModulePrivileges(role.getId(), Arrays.asList(Long.valueOf(ModuleControl.REPORT_MANAGER)), null);
		// The role gets the report-manager module and an entry privilege of type 0 on the Open
		// folder only; Closed is given nothing.
		roles.updateEntryPrivileges(role.getId(), Arrays.asList(EntryTypeAndID.getInstance(0, id(open))), null);

		JSONArray seen = new JSONArray(call(manager.getId(), "cmd", "getfolder"));
		// The manager's folder list holds Open alone, not Closed.
		assertEquals(1, seen.length());
		assertEquals("Open", seen.getJSONObject(0).getString("text"));
		call(manager.getId(), "cmd", "addreport", "report", "{text:'Mine', parentId:" + id(open) + ", webletPath:'a.cpt'}");
		// A folder at the top with no parent is accepted for the manager, whose role has the
		// module.
		assertEquals("Top", new JSONObject(call(manager.getId(), "cmd", "addfolder", "folder", "{text:'Top'}")).getString("text"));
		try {
			// Below the top level, a parent folder the role does not open is refused with
			// NoPrivilegeException.
			call(manager.getId(), "cmd", "addfolder", "folder", "{text:'In', parentId:" + id(closed) + "}");
			fail("below the top only into a folder the roles open");
		} catch (NoPrivilegeException e) {
			// refused
		}
		try {
			// The static check is called directly for user id + 1, who holds no role, with a new
			// folder that has no parent.
			FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(new FolderEntry(), manager.getId() + 1);
			fail("a user without the report-manager module is refused at the top");
		} catch (NoPrivilegeException e) {
			// refused
		}
		try {
			// The same user id + 1 is refused on the service route as well.
			call(manager.getId() + 1, "cmd", "getfolder");
			fail("a user without the report-manager module is refused");
		} catch (NoPrivilegeException e) {
			// refused
		}
		Map<String, Object> response = new HashMap<String, Object>();
		// TestEnv.request builds a request with no user, so the service answers 401 through
		// sendError, which the response map records.
		new FSEntryService().process(TestEnv.request("cmd", "getfolder"), TestEnv.response(new StringWriter(), response), "fs_entry");
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, response.get("sendError"));
	}
}
