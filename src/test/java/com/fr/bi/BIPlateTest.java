/*
 * Starts the BI plate through BIPlatform and checks these steps in order. The super user, and a
 * role that holds the sales BI package, see it among the roots, while a role without it sees none.
 * The role's BI authority lists it. The manager answers list the sales data source and no saved
 * BI. Finally, stopping FSModule cancels the relation-data timer.
 */
package com.fr.bi;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.bi.data.MRelationDataManager;
import com.fr.fs.FSModule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The BI plate as FSModule starts and stops it.
 */
public class BIPlateTest {

	@Test
	public void thePlateStartsWithFSModuleAndShowsTheBIRootToItsRoles() throws Exception {
		BIPlatform.start();
		long sales = BIPlatform.salesID();
		// The super user sees exactly the one package, written as [id].
		assertEquals("[" + sales + "]", new JSONObject(BIPlatform.call(BIPlatform.SUPER, "fs_main", "cmd", "module_getroots")).getJSONArray("bi").toString());

		long ann = BIPlatform.user("ann");
		long bob = BIPlatform.user("bob");
		// Ann's role grants no modules but the sales package; Bob's role grants nothing.
		long role = BIPlatform.role(ann, "[]", "[" + sales + "]");
		BIPlatform.role(bob, "[]", "[]");
		assertEquals("[" + sales + "]", new JSONObject(BIPlatform.call(ann, "fs_main", "cmd", "module_getroots")).getJSONArray("bi").toString());
		assertEquals(0, new JSONObject(BIPlatform.call(bob, "fs_main", "cmd", "module_getroots")).getJSONArray("bi").length());
		JSONArray bis = new JSONObject(BIPlatform.call(BIPlatform.SUPER, "fs_set", "cmd", "auth_getsroleauth", "id", String.valueOf(role))).getJSONArray("bis");
		assertEquals("[" + sales + "]", bis.toString());

		assertTrue(BIPlatform.call(BIPlatform.SUPER, "fr_bi_manager", "cmd", "get_all_datasource").contains("sales"));
		// Extracts the JSON array assigned to var list in the returned page and expects it to be
		// empty.
		assertEquals("[]", BIPlatform.call(BIPlatform.SUPER, "fs_bi_manager", "cmd", "my_bi_saved").replaceAll("(?s).*var list = (\\[[^\\n]*\\]);.*", "$1"));

		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching the
		// AssertionError means the timer is still live.
		new FSModule().stop();
		try {
			MRelationDataManager.M_RELATION_DATA_TIMER.schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 1);
			throw new AssertionError("the reload goes on after the stop");
		} catch (IllegalStateException e) {
			// cancelled
		}
	}
}
