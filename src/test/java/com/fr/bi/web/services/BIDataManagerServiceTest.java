/*
 * Drives the op fr_bi_manager through BIPlatform as ann, whose role gives module 4 and no
 * packages. One test reads the "shop" database's foreign keys and makes a package "orders" from
 * ORDERS. It then renames the package "lines", checks whether a saved report uses it, and removes
 * it. Another test runs the same use check in the table-data store, before and after the report is
 * shared. The last test checks that a user without module 4 is refused each read and write.
 */
package com.fr.bi.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.bi.BIPlatform;
import com.fr.bi.data.tabledatapackage.BIDataSourceManager;
import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * op=fr_bi_manager: the BI manager (module 4) adds, reads, renames and removes the packages, from
 * the tables of the server's databases.
 */
public class BIDataManagerServiceTest {
	/**
	 * ann's user id, set anew before each test.
	 */
	private long ann;

	@Before
	public void setUp() throws Exception {
		BIPlatform.start();
		ann = BIPlatform.user("ann");
		// The second array holds modules and the third holds packages: module 4, the BI manager,
		// and no packages.
		BIPlatform.role(ann, "[4]", "[]");
	}

	/**
	 * Parameters come as name, value pairs.
	 */
	private String call(String... parameters) throws Exception {
		return BIPlatform.call(ann, "fr_bi_manager", parameters);
	}

	@Test
	public void aPackageIsMadeFromTheForeignKeysOfADatabaseReadRenamedAndRemoved() throws Exception {
		assertEquals("[\"shop\"]", call("cmd", "get_db_names"));
		assertTrue(call("cmd", "bi_init_data_pane").contains("var databases = [\"shop\"];"));
		// Asked about ORDERS, the service returns two tables, ORDERS and the table its key
		// reaches, and one key, ORDERS.CUSTOMER_ID to CUSTOMERS.ID.
		JSONObject found = new JSONObject(call("cmd", "get_db_table_relation_columns", "dbName", "shop", "schema", "PUBLIC", "tableName", "ORDERS"));
		assertEquals(2, found.getJSONArray("tables").length());
		JSONObject key = found.getJSONArray("relations").getJSONObject(0);
		assertEquals("ORDERS CUSTOMER_ID CUSTOMERS ID", key.getString("tableName") + " " + key.getString("columnName") + " "
				+ key.getString("otherTableName") + " " + key.getString("otherColumnName"));

		JSONObject orders = found.getJSONArray("tables").getJSONObject(0);
		// The package keeps only ORDERS, with all its fields but only 0 and 2 visible, and it has
		// no relations.
		String content = "{tables:[{dbName:'shop', tableName:'ORDERS', isDB:true, fields:" + orders.getJSONArray("fields") + ", visibleArray:[0,2]}],"
				+ " relations:[]}";
		long id = new JSONObject(call("cmd", "add_or_edit_datasource_content", "name", "orders", "content", content)).getLong("id");
		JSONObject read = new JSONObject(call("cmd", "get_datasource", "name", "orders"));
		// Reading back gives all four fields; visibleArray only marks which of them show.
		assertEquals(4, read.getJSONArray("tables").getJSONObject(0).getJSONArray("fields").length());
		assertEquals("[0,2]", read.getJSONArray("tables").getJSONObject(0).getJSONArray("visibleArray").toString());

		JSONArray all = new JSONArray(call("cmd", "get_all_datasource"));
		// The new package comes second, after the one the platform starts with.
		assertEquals("orders", all.getJSONObject(1).getString("text"));
		assertEquals("[\"shop__ORDERS\"]", all.getJSONObject(1).getJSONArray("child").toString());

		assertEquals(true, new JSONObject(call("cmd", "edit_datasource_name", "oldName", "orders", "newName", "lines")).getBoolean("success"));
		JSONObject renamed = new JSONArray(call("cmd", "get_bi_datasources")).getJSONObject(1);
		// Renaming keeps the package's id.
		assertEquals("lines " + id, renamed.getString("text") + " " + renamed.getLong("id"));

		BIReportNode node = new BIReportNode();
		node.setUserId(ann);
		node.setReportName("by product");
		node.setBid(id);
		FSConfig.getInstance().getControl().getBIReportDAO().saveOrUpdate(node);
		// For the package that a saved report points at, the answer is "true". For "sales", which
		// no report here uses, it is "false".
		assertEquals("true", call("cmd", "bi_confirm_biob_no_use", "id", String.valueOf(id)));
		assertEquals("false", call("cmd", "bi_confirm_biob_no_use", "id", String.valueOf(BIPlatform.salesID())));

		assertEquals(true, new JSONObject(call("cmd", "remove_datasource", "name", "lines")).getBoolean("success"));
		// A removed package reads back as an empty object, and only one package is left.
		assertEquals("{}", call("cmd", "get_datasource", "name", "lines"));
		assertEquals(1, new JSONArray(call("cmd", "get_bi_datasources")).length());
		assertNull(BIDataSourceManager.getInstance().getBITableDataPackage("lines"));
		// The report built on the removed package stays listed, but it is marked not available.
		JSONObject gone = new JSONArray(call("cmd", "get_tree_list_report")).getJSONObject(0);
		assertEquals("by product false", gone.getString("text") + " " + gone.getBoolean("available"));
	}

	@Test
	public void inTheTableDataStoreAPackageOfASavedReportIsInUseSharedOrNot() throws Exception {
		EmbeddedTableData users = new EmbeddedTableData();
		for (String column : new String[]{"username", "password", "department", "post"}) {
			users.addColumn(column, String.class);
		}
		users.addRow(Arrays.asList("ann", "a1", "sales", "clerk"));
		DatasourceManager.getInstance().putTableData("users", users);
		// Columns are mapped by place: user name 0, password 1, department 2 and post 3.
		TableDataDAOControl.getInstance().parseJSON(new JSONObject("{dsName:'users',userName:0,password:1,department:2,post:3}"));
		assertTrue(FSConfig.getInstance().setControl(TableDataDAOControl.getInstance()));
		BIReportNode node = new BIReportNode();
		node.setUserId(1);
		node.setReportName("by city");
		node.setBid(BIPlatform.salesID());
		FSConfig.getInstance().getControl().getBIReportDAO().saveOrUpdate(node);
		// The second pass runs after the report is shared, and the answers must not change: "true"
		// for sales, which the report uses, and "false" for the id after it.
		for (int shared = 0; shared < 2; shared++) {
			assertEquals("true", BIPlatform.call(BIPlatform.SUPER, "fr_bi_manager", "cmd", "bi_confirm_biob_no_use", "id", String.valueOf(BIPlatform.salesID())));
			assertEquals("false", BIPlatform.call(BIPlatform.SUPER, "fr_bi_manager", "cmd", "bi_confirm_biob_no_use", "id", String.valueOf(BIPlatform.salesID() + 1)));
			FSConfig.getInstance().getControl().getBISharedDAO().saveOrUpdate(new BISharedSwitchNode(node.getId(), true));
		}
	}

	@Test
	public void aUserWithoutTheBIManagerIsRefused() throws Exception {
		long bob = BIPlatform.user("bob");
		String[][] refused = {{"cmd", "get_bi_datasources"}, {"cmd", "bi_init_data_pane"}, {"cmd", "remove_datasource", "name", "sales"},
				{"cmd", "edit_datasource_name", "oldName", "sales", "newName", "x"}, {"cmd", "add_or_edit_datasource_content", "name", "sales", "content", "{}"}};
		// Each refused command must throw NoPrivilegeException; reaching fail means bob got
		// through.
		for (int i = 0; i < refused.length; i++) {
			try {
				BIPlatform.call(bob, "fr_bi_manager", refused[i]);
				fail("bob may not " + refused[i][1]);
			} catch (NoPrivilegeException e) {
				// refused
			}
		}
		// None of bob's calls took effect: ann still sees one package, so "sales" was not removed.
		assertEquals(1, new JSONArray(call("cmd", "get_bi_datasources")).length());
	}
}
