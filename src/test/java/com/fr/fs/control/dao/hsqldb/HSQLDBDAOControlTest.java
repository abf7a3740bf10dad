/*
 * Tests that the control a default configuration picks is the embedded-database one, and that
 * company roles, custom roles with their users, and BI share rows written through its DAOs can
 * still be read after the database is shut down. Each test writes through a DAO and then calls
 * FineDB.shutdownDB. It then reads through the same DAO object, so the later reads go to the
 * reopened database. setUp builds a fresh environment before each test, so no rows carry over
 * between tests.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.bi.fs.control.dao.BISharedDAO;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.FSConfig;
import com.fr.fs.FSHelper;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.test.TestEnv;
import com.fr.web.core.db.FineDB;
import org.junit.Before;
import org.junit.Test;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The default store: the embedded database, reopened after a shutdown as the server does when it
 * restarts.
 */
public class HSQLDBDAOControlTest {
	/**
	 * The control that FSConfig hands out for the fresh environment; each test takes its DAOs from
	 * it.
	 */
	private Control control;

	@Before
	public void setUp() throws Exception {
		// A new environment must exist before FSConfig is asked for a control, or the control
		// would belong to the previous test's setup.
		TestEnv.newEnv();
		control = FSConfig.getInstance().getControl();
	}

	@Test
	public void fsconfigWithoutControlTypeUsesTheEmbeddedDatabase() {
		// Identity, not equality: the configuration with no control type must hand back the shared
		// singleton itself.
		assertSame(HSQLDBDAOControl.getInstance(), control);
	}

	@Test
	public void companyRoleKeepsItsForeignKeysAndPrivilegesOverARestart() throws Exception {
		CompanyRoleDAO dao = control.getCompanyRoleDAO();
		// The constructor arguments are read back below as post 4, department 9 and the
		// description.
		CompanyRole role = new CompanyRole(4, 9, "clerks of sales");
		dao.save(role);
		// The second list adds privileges and the third removes them; null stands for nothing to
		// remove here. Modules 1 and 2 are granted.
		dao.updateModulePrivileges(role.getId(), Arrays.asList(Long.valueOf(1), Long.valueOf(2)), null);
		dao.updateEntryPrivileges(role.getId(), Arrays.asList(EntryTypeAndID.getInstance(1, 12)), null);
		// Everything after this line reads from the database as reopened, so only what was written
		// to disk is seen.
		FineDB.shutdownDB();

		CompanyRole found = dao.findByID(role.getId());
		assertEquals(4, found.getPostId());
		assertEquals(9, found.getDepartmentId());
		// Looks the role up by post 4 and a one-element array of departments {9}; exactly one role
		// matches.
		assertEquals(1, dao.findByPostAndDepartment(Long.valueOf(4), new Long[]{Long.valueOf(9)}).size());
		assertEquals(Collections.singleton(EntryTypeAndID.getInstance(1, 12)), dao.getEntryPrivileges(role.getId()));
		// Removing module 1 from the granted {1, 2} must leave {2}, as the next line checks.
		dao.updateModulePrivileges(role.getId(), null, Arrays.asList(Long.valueOf(1)));
		assertEquals(Collections.singleton(Long.valueOf(2)), dao.getModulePrivileges(role.getId()));

		Department department = new Department();
		department.setId(3);
		Post post = new Post();
		post.setId(5);
		// Moves the role to department 3 and post 5; only the ids of the two entities matter here,
		// so bare objects with ids set are enough.
		assertTrue(dao.update(role.getId(), department, post));
		// After the move, the role is found under post 5.
		assertEquals(1, dao.findByPost(post).size());

		// Deleting the role also clears both privilege sets, so the lookups below return empty
		// sets rather than stale rows.
		assertTrue(dao.deleteByID(role.getId()));
		assertNull(dao.findByID(role.getId()));
		assertTrue(dao.getModulePrivileges(role.getId()).isEmpty());
		assertTrue(dao.getEntryPrivileges(role.getId()).isEmpty());
	}

	@Test
	public void customRoleAndItsUsersOverARestart() throws Exception {
		User user = new User();
		user.setUsername("ann");
		user.setPassword("secret");
		control.getUserDAO().save(user);
		CustomRoleDAO dao = control.getCustomRoleDAO();
		CustomRole role = new CustomRole("auditors", "read only");
		dao.save(role);
		// Links the saved user to the role; the user's id is known only after save has run.
		dao.addUsers(role.getId(), Collections.singleton(Long.valueOf(user.getId())));
		FineDB.shutdownDB();

		// The password is read back as stored ("secret"), which the login tests elsewhere rely on.
		assertEquals("secret", control.getUserDAO().findByUserName("ann").getPassword());
		assertEquals("ann", control.getUserDAO().findByID(user.getId()).getUsername());
		assertEquals(role.getId(), dao.findByRoleName("auditors").getId());
		// With false as its second argument, getUserSet returns just the one linked user id.
		assertEquals(Collections.singleton(Long.valueOf(user.getId())), dao.getUserSet(role.getId(), false));
		// Only the name changes: the description "read only" is found under the new name on the
		// next line.
		assertTrue(dao.updateRoleName(role.getId(), "reviewers"));
		assertEquals("read only", dao.findByRoleName("reviewers").getDescription());
		assertTrue(dao.delete(role));
		// Deleting the role removes its user links as well.
		assertTrue(dao.getUserSet(role.getId(), false).isEmpty());
	}

	@Test
	public void biSharesOverARestart() throws Exception {
		// The BI plate registers the tables of its nodes; it is not in the build, so this test does.
		FSHelper.registerNecessaryMappers(new ObjectTableMapper[]{
				node(BISharedCompanyRoleNode.class, new CommonFieldColumnMapper("roleId", Types.BIGINT, new ColumnSize(10))),
				node(BISharedCustomRoleNode.class, new CommonFieldColumnMapper("roleId", Types.BIGINT, new ColumnSize(10))),
				node(BISharedSwitchNode.class, new CommonFieldColumnMapper("isShare", Types.BOOLEAN, new ColumnSize(1)))});
		// Every call below goes through one DAO; the three mappers above must be registered first,
		// or the node classes have no tables.
		BISharedDAO dao = control.getBISharedDAO();
		dao.saveOrUpdate(new BISharedCompanyRoleNode(7, 3));
		dao.saveOrUpdate(new BISharedSwitchNode(7, true));
		BISharedSwitchNode off = new BISharedSwitchNode(7, false);
		dao.saveOrUpdate(off);
		FineDB.shutdownDB();

		// The company-role share for node 7 comes back with role 3 from its constructor.
		assertEquals(3, ((BISharedCompanyRoleNode) dao.findSharedCompanyRoleByNodeID(7).get(0)).getRoleId());
		assertEquals(1, dao.findSharedByCompanyRoleID(3).size());
		assertEquals(2, dao.findSharedSwitchByNodeID(7).size());
		// No share exists for node -1, so the delete reports false.
		assertFalse(dao.deleteSharedCompanyRoleByNodeID(-1));
		// deleteByNodeID returns true here, and the two lookups below show that both the
		// company-role and the switch rows of node 7 are gone.
		assertTrue(dao.deleteByNodeID(7));
		assertTrue(dao.findSharedCompanyRoleByNodeID(7).isEmpty());
		assertTrue(dao.findSharedSwitchByNodeID(7).isEmpty());
	}

	/**
	 * Builds the table mapping for one node class. The table is "FR_T_" plus the simple class
	 * name, e.g. FR_T_BISharedSwitchNode. Its columns are a BIGINT primary key id, a BIGINT bid,
	 * and the one column passed as own, such as roleId or isShare.
	 */
	private static ObjectTableMapper node(Class clazz, FieldColumnMapper own) {
		return new ObjectTableMapper(clazz, new Table("FR_T_" + clazz.getSimpleName()), new FieldColumnMapper[]{
				new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
				new CommonFieldColumnMapper("bid", Types.BIGINT, new ColumnSize(10)), own});
	}
}
