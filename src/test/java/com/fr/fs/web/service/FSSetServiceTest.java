/*
 * Tests role administration through fs_set. Custom roles are created and edited with users,
 * reports and modules, and company roles are bound to a department and post. A user holds the
 * privilege manager's rights only while a role grants them: ann gains them through a company role
 * for her department and post, and loses them when its post changes. Every request is sent with
 * empty process and BI lists added, via call.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.test.TestEnv;
import org.junit.Before;
import org.junit.Test;

import java.io.StringWriter;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Role administration (op=fs_set) as the super manager (id -999) and as a user given the privilege
 * manager's module by a role.
 */
public class FSSetServiceTest {
	/**
	 * Empty add and remove lists for the process and BI plates, added to every request so those
	 * parameters are present.
	 */
	private static final String[] NO_PLATES = {"process_add", "[]", "process_remove", "[]", "bis_add", "[]", "bis_remove", "[]"};
	private User ann;

	@Before
	public void setUp() throws Exception {
		TestEnv.newEnv();
		ann = new User();
		ann.setUsername("ann");
		// Ann's department 3 and post 4 are what the company role below is bound to.
		ann.setDepartmentId(3);
		ann.setPostId(4);
		FSConfig.getInstance().getControl().getUserDAO().save(ann);
	}

	/**
	 * Copies the caller's name and value pairs first and NO_PLATES after them, then sends the
	 * fs_set request as the given user.
	 */
	private static String call(long userID, String... parameters) throws Exception {
		String[] all = new String[parameters.length + NO_PLATES.length];
		System.arraycopy(parameters, 0, all, 0, parameters.length);
		System.arraycopy(NO_PLATES, 0, all, parameters.length, NO_PLATES.length);
		StringWriter body = new StringWriter();
		new FSSetService().process(TestEnv.requestAs(userID, "u", all), TestEnv.response(body, new HashMap<String, Object>()), "fs_set");
		return body.toString();
	}

	@Test
	public void aCustomRoleIsAddedWithAUserAReportAndAModule() throws Exception {
		// The body of auth_addsrole is the new role's id, used as it is in the later requests.
		String id = call(-999, "cmd", "auth_addsrole", "role", "{rolename:'auditors'}", "users", "[" + ann.getId() + "]",
				"modules_add", "[2]", "modules_remove", "[]", "reports_add", "[\"21\"]", "reports_remove", "[]");
		JSONObject auth = new JSONObject(call(-999, "cmd", "auth_getsroleauth", "id", id));
		assertEquals("ann", auth.getJSONArray("users").getJSONObject(0).getString("username"));
		assertEquals("21", auth.getJSONArray("reports").getString(0));
		assertEquals(2, auth.getJSONArray("modules").getInt(0));

		// Passing the id in the role JSON edits the existing role; the report "21" is removed and
		// the role is renamed to reviewers.
		call(-999, "cmd", "auth_addsrole", "role", "{id:" + id + ", rolename:'reviewers'}", "users", "[]",
				"modules_add", "[]", "modules_remove", "[]", "reports_add", "[]", "reports_remove", "[\"21\"]");
		assertEquals(0, new JSONObject(call(-999, "cmd", "auth_getsroleauth", "id", id)).getJSONArray("reports").length());
		assertEquals("reviewers", new JSONArray(call(-999, "cmd", "auth_getallrole")).getJSONObject(0).getString("rolename"));
	}

	@Test
	public void aCompanyRoleGivesItsPrivilegesToWhoHoldsItsDepartmentAndPost() throws Exception {
		try {
			// Before any company role exists, ann is refused.
			call(ann.getId(), "cmd", "auth_getallrole");
			fail("ann has no role that may manage privileges");
		} catch (NoPrivilegeException e) {
			// refused
		}
		// Department 3 and post 4 match ann, and module 2 is granted, so ann may read the role's
		// privileges on the next call.
		String id = call(-999, "cmd", "auth_addjrole", "role", "{departmentId:3, postId:4, description:'clerks'}",
				"modules_add", "[2]", "modules_remove", "[]", "reports_add", "[\"05\"]", "reports_remove", "[]");
		JSONObject auth = new JSONObject(call(ann.getId(), "cmd", "auth_getjroleauth", "id", id));
		assertEquals("05", auth.getJSONArray("reports").getString(0));

		// Ann herself moves the role to post 5, which no longer matches her post 4.
		call(ann.getId(), "cmd", "auth_addjrole", "role", "{id:" + id + ", departmentId:3, postId:5}",
				"modules_add", "[]", "modules_remove", "[]", "reports_add", "[]", "reports_remove", "[]");
		JSONObject role = new JSONArray(call(-999, "cmd", "auth_getallrole")).getJSONObject(0);
		assertEquals(5, role.getInt("postId"));
		try {
			// With the role moved, ann is refused again.
			call(ann.getId(), "cmd", "auth_getallrole");
			fail("ann's post is no longer the role's");
		} catch (NoPrivilegeException e) {
			// refused
		}
	}
}
