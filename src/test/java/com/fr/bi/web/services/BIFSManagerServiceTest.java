/*
 * Drives the op fs_bi_manager for two users. ann may analyse "sales" and owns the report "by city"
 * on it; bob has a role that gives nothing. page pulls the list out of the HTML that each cmd
 * answers. The tests check the lists of packages, of own reports and of reports shared with a
 * role, and that only the owner may share.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.BIPlatform;
import com.fr.bi.fs.BIReportNode;
import com.fr.fs.FSConfig;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * op=fs_bi_manager: the pages of the packages a user may analyse, of the user's BI reports and of
 * those shared with the user's roles.
 */
public class BIFSManagerServiceTest {
	private long ann;
	private long bob;
	/**
	 * The id of bob's role, used as the target of the share.
	 */
	private long bobRole;
	/**
	 * The id that saveOrUpdate gave ann's report.
	 */
	private long report;

	@Before
	public void setUp() throws Exception {
		BIPlatform.start();
		ann = BIPlatform.user("ann");
		bob = BIPlatform.user("bob");
		BIPlatform.role(ann, "[]", "[" + BIPlatform.salesID() + "]");
		bobRole = BIPlatform.role(bob, "[]", "[]");
		BIReportNode node = new BIReportNode();
		node.setUserId(ann);
		node.setReportName("by city");
		node.setBid(BIPlatform.salesID());
		FSConfig.getInstance().getControl().getBIReportDAO().saveOrUpdate(node);
		report = node.getId();
	}

	/**
	 * @return the list the page of that cmd shows the user
	 */
	private static JSONArray page(long userID, String cmd) throws Exception {
		String page = BIPlatform.call(userID, "fs_bi_manager", "cmd", cmd);
		// (?s) lets .* run over line breaks, while [^\n]* keeps the array to the line of "var list
		// = ". The whole page is replaced by just that array.
		return new JSONArray(page.replaceAll("(?s).*var list = (\\[[^\\n]*\\]);.*", "$1"));
	}

	@Test
	public void thePagesListThePackagesAndTheReportsOfTheUser() throws Exception {
		assertEquals("sales", page(ann, "new_bi").getJSONObject(0).getString("text"));
		assertEquals(0, page(bob, "new_bi").length());
		JSONObject mine = page(ann, "my_bi_saved").getJSONObject(0);
		assertEquals("by city " + report + " true", mine.getString("text") + " " + mine.getLong("id") + " " + mine.getBoolean("available"));
		assertEquals(0, page(bob, "my_bi_saved").length());
		assertEquals(0, page(bob, "bi_shared").length());
	}

	@Test
	public void aReportSharedToARoleIsSeenByItsUsersUntilItIsUnshared() throws Exception {
		String[] share = {"cmd", "bi_update_share", "id", String.valueOf(report), "share", "true", "ids", "[\"E" + bobRole + "\"]"};
		// bob does not own the report, so his share fails and changes nothing.
		assertEquals(false, new JSONObject(BIPlatform.call(bob, "fs_bi_manager", share)).getBoolean("success"));
		assertEquals(0, page(bob, "bi_shared").length());

		assertEquals(true, new JSONObject(BIPlatform.call(ann, "fs_bi_manager", share)).getBoolean("success"));
		JSONObject shared = page(bob, "bi_shared").getJSONObject(0);
		assertEquals("by city ann", shared.getString("text") + " " + shared.getString("owner"));
		// The super manager sees the shared report too.
		assertEquals(1, page(BIPlatform.SUPER, "bi_shared").length());

		// Unsharing with the same role list takes the report back from bob.
		BIPlatform.call(ann, "fs_bi_manager", "cmd", "bi_update_share", "id", String.valueOf(report), "share", "false", "ids", "[\"E" + bobRole + "\"]");
		assertEquals(0, page(bob, "bi_shared").length());
	}
}
