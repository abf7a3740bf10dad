package com.fr.bi;

import com.fr.bi.data.BIShop;
import com.fr.fs.FSConfig;
import com.fr.fs.FSModule;
import com.fr.fs.base.entity.User;
import com.fr.fs.web.service.FSSetService;
import com.fr.test.TestEnv;
import com.fr.web.core.ReportDispatcher;

import java.io.StringWriter;
import java.util.HashMap;

/**
 * A server folder holding the BI package "sales" (BIShop), started as ModuleContext starts
 * FSModule (with the BI plate), its users and roles made through op=fs_set.
 */
public class BIPlatform {
	/**
	 * Passed as the user id of the requests made through role and of calls asked as this user.
	 */
	public static final long SUPER = -999;

	public static void start() throws Exception {
		// open makes a new server folder and database, so each start begins from the same data.
		BIShop.open();
		FSModule module = new FSModule();
		// Registered with the dispatcher so call can reach op=fs_main, fs_set and the BI services.
		ReportDispatcher.registerGroupService(module.service4Register());
		module.startFinish();
	}

	public static long salesID() {
		// Takes the first BIOB named "sales"; get(0) throws IndexOutOfBoundsException when there
		// is none.
		return ((BIOB) BIOB.getDaoAccess().findByKey("name", "sales").get(0)).getId();
	}

	public static long user(String name) throws Exception {
		User user = new User();
		user.setUsername(name);
		FSConfig.getInstance().getControl().getUserDAO().save(user);
		return user.getId();
	}

	/**
	 * Makes a custom role of the user with those modules and BIOBs ("[1,2]").
	 *
	 * @return the role's id
	 */
	public static long role(long userID, String modules, String bis) throws Exception {
		StringWriter body = new StringWriter();
		// The role's name is "r" plus the user id, e.g. "r42"; every list not passed in is sent
		// empty.
		new FSSetService().process(TestEnv.requestAs(SUPER, "admin", "cmd", "auth_addsrole", "role", "{rolename:'r" + userID + "'}", "users", "[" + userID + "]",
				"modules_add", modules, "modules_remove", "[]", "reports_add", "[]", "reports_remove", "[]",
				"process_add", "[]", "process_remove", "[]", "bis_add", bis, "bis_remove", "[]"), TestEnv.response(body, new HashMap<String, Object>()), "fs_set");
		// The body of the answer is the role id alone; anything else makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(body.toString());
	}

	/**
	 * @return the body of the answer to op and the parameters, asked by that user through the
	 * dispatcher
	 */
	public static String call(long userID, String op, String... parameters) throws Exception {
		// "op" and the op come first, then the parameters as name-value pairs: call(1, "fs_main",
		// "cmd", "x") asks with op, fs_main, cmd, x.
		String[] all = new String[parameters.length + 2];
		all[0] = "op";
		all[1] = op;
		System.arraycopy(parameters, 0, all, 2, parameters.length);
		StringWriter body = new StringWriter();
		// The user name sent is "u" plus the id.
		ReportDispatcher.dealWithRequest(TestEnv.requestAs(userID, "u" + userID, all), TestEnv.response(body, new HashMap<String, Object>()));
		return body.toString();
	}
}
