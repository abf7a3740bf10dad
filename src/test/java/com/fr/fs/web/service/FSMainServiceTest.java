/*
 * Tests the portal's fs_main catalogue commands, the fs_manager home page URL, and the fs.html
 * page template as the super manager. setUp stores a Sales folder with a URL entry named 报表 under
 * it. call routes each request to the service that matches the op. The last test fills the
 * template from the same static helpers the actions use, without going through a service.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIPlatform;
import com.fr.fs.FSConfig;
import com.fr.fs.FSModule;
import com.fr.fs.control.EntryControl;
import com.fr.test.TestEnv;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.URLEntry;
import org.junit.Before;
import org.junit.Test;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The portal's catalogue (op=fs_main), its home page (op=fs_manager) and its page behind the edition
 * gate.
 */
public class FSMainServiceTest {
	/**
	 * The user id the requests are made as, the super manager.
	 */
	private static final long SUPER = -999;
	/**
	 * The top folder made in setUp; the URL entry below uses its id as parentId.
	 */
	private FolderEntry folder;

	@Before
	public void setUp() throws Exception {
		TestEnv.newEnv();
		folder = new FolderEntry();
		folder.parseJSON(new JSONObject("{text:'Sales', description:'by region'}"));
		EntryControl.getInstance().saveOrUpdateEntry(folder);
		URLEntry url = new URLEntry();
		// The Chinese title is what the pinyin test reads back.
		url.parseJSON(new JSONObject("{text:'报表', parentId:" + folder.getId() + ", url:'http://example.test'}"));
		EntryControl.getInstance().saveOrUpdateEntry(url);
	}

	/**
	 * fs_main goes to FSMainService and any other op to FSManagerService. The cast gives the
	 * conditional a single Service type, so process can be called on either one.
	 */
	private static String call(String op, String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		(op.equals("fs_main") ? new FSMainService() : (com.fr.web.core.Service) new FSManagerService())
				.process(TestEnv.requestAs(SUPER, "admin", parameters), TestEnv.response(body, new HashMap<String, Object>()), op, null);
		return body.toString();
	}

	@Test
	public void rootsListTheTopFoldersAndTheModules() throws Exception {
		JSONObject roots = new JSONObject(call("fs_main", "cmd", "module_getroots"));
		assertEquals("Sales", roots.getJSONArray("reports").getJSONObject(0).getString("text"));
		assertEquals(true, roots.getBoolean("favorite"));
		// Before any plate registers, the catalogue lists two modules and no bi key.
		assertEquals(2, roots.getJSONArray("modules").length());
		assertTrue(!roots.has("bi"));

		// Starting the FS module registers the process and BI modules, so the count goes from 2 to
		// 4, and the fourth is BI Manager.
		new FSModule().startFinish();
		JSONArray modules = new JSONObject(call("fs_main", "cmd", "module_getroots")).getJSONArray("modules");
		assertEquals("the process and BI plates' modules once they are registered", 4, modules.length());
		assertEquals("BI Manager", modules.getJSONObject(3).getString("text"));
		long clerk = BIPlatform.user("clerk");
		// The clerk is given a role that allows module 1 alone, so their catalogue lists only
		// Report Manager.
		BIPlatform.role(clerk, "[1]", "[]");
		assertEquals("[{\"id\":1,\"text\":\"Report Manager\"}]", FSMainModuleGetRootsAction.getCatalogInfo(clerk).getJSONArray("modules").toString());
	}

	@Test
	public void allReportsGoByTopFolderWithTheirPinyin() throws Exception {
		// The reports are grouped under the key "0" in the answer.
		JSONArray reports = new JSONObject(call("fs_main", "cmd", "module_getallreports")).getJSONArray("0");
		assertEquals("报表", reports.getJSONObject(0).getString("text"));
		// The pinyin field holds the initials of the title, BB for 报表 (bao biao).
		assertEquals("BB", reports.getJSONObject(0).getString("pinyin"));
	}

	@Test
	public void theHomePageCarriesACheckStamp() throws Exception {
		FSConfig.getInstance().setHomePageURL("http://home.test/?a=1");
		assertTrue(call("fs_manager", "cmd", "getHomePageURL").startsWith("http://home.test/?a=1&fr_check_url="));
	}

	@Test
	public void thePortalPageShowsWhatItIsGiven() throws Exception {
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("company", "Report Platform");
		para.put("userName", "admin");
		// A URL with no query gets ?fr_check_url= instead, as checked on the rendered page below.
		para.put("homePageUrl", FSManagerModuleGetHomePageURLAction.addTimestamp(TestEnv.requestAs(SUPER, "admin"), "http://home.test"));
		para.put("isRegiste", "false");
		para.put("allReports", FSMailModuleGetAllReportAction.getAllReports(SUPER).toString());
		para.put("roots", FSMainModuleGetRootsAction.getCatalogInfo(SUPER).toString());
		StringWriter page = new StringWriter();
		WebUtils.writeOutTemplate("/com/fr/fs/web/fs.html", TestEnv.response(page, new HashMap<String, Object>()), para);
		assertTrue(page.toString().contains("<title>Report Platform</title>"));
		assertTrue(page.toString().contains("src=\"http://home.test?fr_check_url="));
		assertTrue(page.toString().contains("roots: {\"reports\":[{"));
		// No title image was given, so the template writes an empty titleImageID.
		assertTrue(page.toString().contains("titleImageID: \"\""));
	}
}
