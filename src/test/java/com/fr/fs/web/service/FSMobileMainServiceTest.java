/*
 * Tests the mobile history commands as the super manager. It records two visits, one for an entry
 * id with no stored entry and one for a stored URL entry. It then lists them, checks both ids,
 * lists again and deletes the history, checking the JSON of each answer in turn.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.test.TestEnv;
import com.fr.web.platform.entry.URLEntry;
import org.junit.Test;

import java.io.StringWriter;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class FSMobileMainServiceTest {

	/**
	 * Sends one fs_mobile_main request as user -999 and returns the body.
	 */
	private static String call(String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		new FSMobileMainService().process(TestEnv.requestAs(-999, "admin", parameters), TestEnv.response(body, new HashMap<String, Object>()), "fs_mobile_main");
		return body.toString();
	}

	@Test
	public void historyIsRecordedListedCheckedAndDeleted() throws Exception {
		TestEnv.newEnv();
		URLEntry entry = new URLEntry();
		entry.parseJSON(new JSONObject("{text:'Home', url:'http://example.test'}"));
		EntryControl.getInstance().saveOrUpdateEntry(entry);
		// The listed id is the URL entry's number with the prefix "3" in front.
		String id = "3" + entry.getId();

		// Id 25 points at no stored entry; it is recorded with showType 1.
		call("cmd", "history", "id", "25", "ftext", "Gone", "showType", "1");
		// The second record brings the count to 2.
		assertEquals("{\"count\":2}", call("cmd", "history", "id", id, "ftext", "Home"));
		JSONArray history = new JSONArray(call("cmd", "history_get"));
		// The newest record comes first, and the record of id 25 is second with its showType of 1.
		assertEquals(id, history.getJSONObject(0).getString("id"));
		assertEquals(1, history.getJSONObject(1).getInt("showType"));

		assertEquals("{\"exist\":true}", call("cmd", "history_check", "id", id));
		// The check answers false for id 25.
		assertEquals("{\"exist\":false}", call("cmd", "history_check", "id", "25"));
		// After that check, one record is listed, so the record of id 25 is no longer returned.
		assertEquals(1, new JSONArray(call("cmd", "history_get")).length());
		assertEquals("{\"count\":0}", call("cmd", "history_delete"));
	}
}
