/*
 * Checks that fsconfig.xml keeps its settings and plates when the server folder is reopened. It
 * also checks that the table-data store, read from a users data set, keeps company and custom
 * roles. setUp makes a fresh folder, saves the data set "users" to datasource.xml and makes the
 * store the platform's control. Each test then writes through the control, reopens the folder and
 * reads again from a fresh FSConfig.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.test.TestEnv;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * fsconfig.xml and the table-data store it holds, synced with a data set of users.
 */
public class FSConfigTest {
	/**
	 * The test's server folder, reopened to reread what was saved.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = TestEnv.newEnv();
		EmbeddedTableData users = new EmbeddedTableData();
		for (String column : new String[]{"username", "password", "department", "post", "name"}) {
			users.addColumn(column, String.class);
		}
		// Row order gives the departments sales then finance, and the posts clerk then head; the
		// role tests expect ids in that order.
		users.addRow(Arrays.asList("ann", "a1", "sales", "clerk", "Ann"));
		users.addRow(Arrays.asList("bob", "b1", "finance", "head", "Bob"));
		DatasourceManager.getInstance().putTableData("users", users);
		// Writing the data set out lets it survive TestEnv.reopen, and the control reads users
		// from it by name.
		FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
		// Columns are taken by place, from user name at 0 to name at 4.
		TableDataDAOControl.getInstance().parseJSON(new JSONObject("{dsName:'users',userName:0,password:1,department:2,post:3,name:4}"));
		assertTrue(FSConfig.getInstance().setControl(TableDataDAOControl.getInstance()));
	}

	@Test
	public void settingsAndThePlatesSurviveAReread() throws Exception {
		FSConfig config = FSConfig.getInstance();
		config.setUseFS(true);
		config.setHomePageURL("http://home.test");
		config.addPlateConfig(new FSPlateConfig("bis", "BI", "com.fr.bi.BIPlate"));
		// writeResource must succeed, or the reopen would read the old settings.
		assertTrue(FRContext.getCurrentEnv().writeResource(config));

		TestEnv.reopen(dir);
		config = FSConfig.getInstance();
		assertTrue(config.isUseFS());
		assertEquals("http://home.test", config.getHomePageURL());
		// The table-data control set in setUp is still in use after the reopen, with "users" as
		// its data set.
		assertEquals(1, config.getControl().getControlType());
		assertEquals("users", TableDataDAOControl.getInstance().getDsName());
		List<String> plates = new java.util.ArrayList<String>();
		for (Iterator it = config.plateConfigIterator(); it.hasNext(); ) {
			plates.add(((FSPlateConfig) it.next()).getPlateName());
		}
		// The added plate comes after "process", which the config already holds.
		assertEquals(Arrays.asList("process", "bis"), plates);
	}

	@Test
	public void companyRoleIsKeptByTheNamesOfItsDepartmentAndPost() throws Exception {
		CompanyRoleDAO dao = FSConfig.getInstance().getControl().getCompanyRoleDAO();
		// Post 2 and department 1 make the role head in sales, by the row order of users.
		CompanyRole role = new CompanyRole(2, 1, "sales heads");
		dao.save(role);
		// Entry and module privileges are saved apart from the role and reread by its id.
		dao.updateEntryPrivileges(role.getId(), Arrays.asList(EntryTypeAndID.getInstance(2, 7)), null);
		dao.updateModulePrivileges(role.getId(), Arrays.asList(Long.valueOf(3)), null);

		TestEnv.reopen(dir);
		dao = FSConfig.getInstance().getControl().getCompanyRoleDAO();
		CompanyRole found = dao.findByID(role.getId());
		assertEquals(2, found.getPostId());
		assertEquals(1, found.getDepartmentId());
		assertEquals("sales heads", found.getDescription());
		assertEquals(Collections.singleton(EntryTypeAndID.getInstance(2, 7)), dao.getEntryPrivileges(role.getId()));
		assertEquals(Collections.singleton(Long.valueOf(3)), dao.getModulePrivileges(role.getId()));

		Department finance = new Department();
		finance.setName("finance");
		Post clerk = new Post();
		clerk.setName("clerk");
		// The role is updated by names, which the store turns into ids: finance becomes department
		// 2 and clerk becomes post 1.
		assertTrue(dao.update(role.getId(), finance, clerk));
		assertEquals(2, dao.findByID(role.getId()).getDepartmentId());
		assertEquals(1, dao.findByID(role.getId()).getPostId());

		assertTrue(dao.deleteByID(role.getId()));
		// A second delete finds nothing and answers false.
		assertFalse(dao.deleteByID(role.getId()));
		TestEnv.reopen(dir);
		dao = FSConfig.getInstance().getControl().getCompanyRoleDAO();
		assertNull(dao.findByID(role.getId()));
		// Deleting the role also drops its module privileges, and they stay gone after a reopen.
		assertTrue(dao.getModulePrivileges(role.getId()).isEmpty());
	}

	@Test
	public void customRoleKeepsItsUsersByName() throws Exception {
		CustomRoleDAO dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
		CustomRole role = new CustomRole("auditors", "read only");
		dao.save(role);
		// Users are kept by their names, not by ids.
		dao.addUsers(role.getId(), new HashSet<String>(Arrays.asList("ann", "bob")));
		dao.removeUsers(role.getId(), Collections.singleton("bob"));

		TestEnv.reopen(dir);
		dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
		assertEquals("read only", dao.findByRoleName("auditors").getDescription());
		// After bob is removed only ann remains, and that survives the reopen.
		assertEquals(Collections.singleton("ann"), dao.getUserSet(role.getId(), false));
		assertTrue(dao.updateRoleName(role.getId(), "reviewers"));
		// After the rename, the old name finds no role.
		assertNull(dao.findByRoleName("auditors"));

		assertTrue(dao.deleteByID(role.getId()));
		// Deleting the role drops its users too.
		assertTrue(dao.getUserSet(role.getId(), false).isEmpty());
		// Adding users to a deleted role must throw with this message. The return ends the test
		// there, and falling through to the AssertionError fails it.
		try {
			dao.addUsers(role.getId(), Collections.singleton("ann"));
		} catch (RuntimeException e) {
			assertEquals("The role don't exist!", e.getMessage());
			return;
		}
		throw new AssertionError("a role that is gone takes no users");
	}
}
