/*
 * Tests that refreshing the DAO manager moves rows from the old role tables into the current role
 * DAOs and drops the old tables. The scheduler's tables must exist afterwards. The first test
 * writes the old tables with plain SQL, calls FSDAOManager.refreshManager, and then reads the rows
 * back through HSQLCompanyRoleDAO and HSQLCustomRoleDAO. The second test checks that a deleted
 * row's id is not handed out again.
 */
package com.fr.fs.dao;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.hsqldb.HSQLCompanyRoleDAO;
import com.fr.fs.control.dao.hsqldb.HSQLCustomRoleDAO;
import com.fr.test.TestEnv;
import com.fr.web.core.db.PlatformDB;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSDAOManagerTest {

	@Test
	public void oldRoleTablesMoveToTheNewOnes() throws Exception {
		TestEnv.newEnv();
		// Plain JDBC on the platform database builds the old layout directly, so the migration is
		// the only step that reads it.
		Connection connection = PlatformDB.getDB().createConnection();
		Statement statement = connection.createStatement();
		// The old company-role table: role 5 has post 2 and department 3.
		statement.execute("CREATE TABLE FR_T_JROLE (id BIGINT, postId BIGINT, departmentId BIGINT, description VARCHAR(255))");
		statement.execute("INSERT INTO FR_T_JROLE VALUES (5, 2, 3, 'old company role')");
		statement.execute("CREATE TABLE FR_T_SROLE (id BIGINT, rolename VARCHAR(63), description VARCHAR(255))");
		statement.execute("INSERT INTO FR_T_SROLE VALUES (6, 'old custom role', NULL)");
		// Entry privilege row of type 2 and entry 40 for role 5, expected back as EntryTypeAndID
		// (2, 40).
		statement.execute("CREATE TABLE FR_T_JROLEENTRYPRIVILEGE (id BIGINT, roleId BIGINT, type INTEGER, entryid BIGINT)");
		statement.execute("INSERT INTO FR_T_JROLEENTRYPRIVILEGE VALUES (1, 5, 2, 40)");
		// The module link column is jroleId here; role 5 gets module 8.
		statement.execute("CREATE TABLE FR_T_JROLE_MODULE (id BIGINT, jroleId BIGINT, moduleId BIGINT)");
		statement.execute("INSERT INTO FR_T_JROLE_MODULE VALUES (1, 5, 8)");
		// Custom role 6 holds user 11 through the sroleId column.
		statement.execute("CREATE TABLE FR_T_SROLE_USER (id BIGINT, sroleId BIGINT, userId BIGINT)");
		statement.execute("INSERT INTO FR_T_SROLE_USER VALUES (1, 6, 11)");
		// The connection is closed before the refresh, so the migration runs on connections of its
		// own.
		connection.close();

		// Runs the migration over the tables just made.
		FSDAOManager.refreshManager();

		CompanyRole role = HSQLCompanyRoleDAO.getInstance().findByID(5);
		assertEquals(2, role.getPostId());
		assertEquals("old company role", role.getDescription());
		assertEquals(Collections.singleton(EntryTypeAndID.getInstance(2, 40)), HSQLCompanyRoleDAO.getInstance().getEntryPrivileges(5));
		assertEquals(Collections.singleton(Long.valueOf(8)), HSQLCompanyRoleDAO.getInstance().getModulePrivileges(5));
		assertEquals("old custom role", HSQLCustomRoleDAO.getInstance().findByID(6).getRolename());
		assertEquals(Collections.singleton(Long.valueOf(11)), HSQLCustomRoleDAO.getInstance().getUserSet(6, false));

		connection = PlatformDB.getDB().createConnection();
		// A getTables lookup that finds no FR_T_JROLE shows the old table was dropped after its
		// rows were copied.
		ResultSet tables = connection.getMetaData().getTables(null, null, "FR_T_JROLE", null);
		assertFalse(tables.next());
		// The Quartz job table and the schedule task table must exist once the manager has been
		// refreshed.
		assertTrue(connection.getMetaData().getTables(null, null, "QRTZ_JOB_DETAILS", null).next());
		assertTrue(connection.getMetaData().getTables(null, null, "FR_T_SCHEDULETASK", null).next());
		connection.close();
	}

	@Test
	public void aRemovedRowsIdIsNotGivenAgain() throws Exception {
		TestEnv.newEnv();
		CompanyRole first = new CompanyRole();
		HSQLCompanyRoleDAO.getInstance().save(first);
		CompanyRole second = new CompanyRole();
		HSQLCompanyRoleDAO.getInstance().save(second);
		// The second role, the row with the highest id, is removed before the third is saved.
		assertTrue(HSQLCompanyRoleDAO.getInstance().deleteByID(second.getId()));
		CompanyRole third = new CompanyRole();
		HSQLCompanyRoleDAO.getInstance().save(third);
		// The third id is one past the deleted one, e.g. if second got 2 then third gets 3 and not
		// 2 again.
		assertEquals(second.getId() + 1, third.getId());
		assertEquals(null, HSQLCompanyRoleDAO.getInstance().findByID(second.getId()));
	}
}
