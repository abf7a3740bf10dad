/*
 * Stores company roles in the platform database as one lazily created shared instance. A role row
 * carries its department id and post id. Entry privileges are CompanyRoleEntryPrivilege rows,
 * which the inherited HSQLRoleDAO helpers read and change, building new rows through
 * createPrivilege. Module and plate privileges are pairs in relation tables, and PlateFactory
 * picks the plate's table from the plate name.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CompanyRoleEntryPrivilege;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The company roles in the platform's database.
 */
public class HSQLCompanyRoleDAO extends HSQLRoleDAO implements CompanyRoleDAO {
	private static HSQLCompanyRoleDAO instance;

	private HSQLCompanyRoleDAO() {
	}

	public static synchronized HSQLCompanyRoleDAO getInstance() {
		if (instance == null) {
			instance = new HSQLCompanyRoleDAO();
		}
		return instance;
	}

	/**
	 * Lets HSQLRoleDAO.updateEntryPrivileges build rows of the company-role privilege class when
	 * it saves newly granted entries.
	 */
	protected RoleEntryPrivilege createPrivilege(long roleId, int type, long entryId) {
		return new CompanyRoleEntryPrivilege(roleId, type, entryId);
	}

	public void save(CompanyRole role) throws Exception {
		createSession().save(role);
	}

	public boolean delete(CompanyRole role) throws Exception {
		// A null role gives false at once, without any call to the store.
		return role != null && deleteByID(role.getId());
	}

	/**
	 * Deletes the role with its module, entry and plate privileges.
	 */
	public boolean deleteByID(long id) throws Exception {
		return createSession().delete(CompanyRole.class, id);
	}

	public boolean update(long id, Department department, Post post) throws Exception {
		// Returns false when no role has the id. Otherwise department and post must both be
		// non-null, since their ids are read, and the session's update result is returned.
		CompanyRole role = findByID(id);
		if (role == null) {
			return false;
		}
		role.setDepartmentId(department.getId());
		role.setPostId(post.getId());
		return createSession().update(role);
	}

	public CompanyRole findByID(long id) throws Exception {
		return (CompanyRole) createSession().load(CompanyRole.class, id);
	}

	public List findAll() throws Exception {
		return createSession().list(CompanyRole.class);
	}

	public List findByPost(Post post) throws Exception {
		return createSession().listByFieldValue(CompanyRole.class, "postId", Long.valueOf(post.getId()));
	}

	public List findByDepartMent(Department department) throws Exception {
		return createSession().listByFieldValue(CompanyRole.class, "departmentId", Long.valueOf(department.getId()));
	}

	/**
	 * @return the roles of that post in any of those departments; null when either is missing
	 */
	public List findByPostAndDepartment(Long post, Long[] departments) throws Exception {
		// Null, not an empty list, marks missing input. Input that matches no role gives an empty
		// list.
		if (post == null || departments == null) {
			return null;
		}
		// Roles are narrowed by post in the store, then by department here in memory.
		List roles = createSession().listByFieldValue(CompanyRole.class, "postId", post);
		List<CompanyRole> found = new ArrayList<CompanyRole>();
		for (int i = 0; i < roles.size(); i++) {
			CompanyRole role = (CompanyRole) roles.get(i);
			// The role's department id is boxed so that contains compares a Long with a Long
			// through equals. For example, departments {3, 5} keep a role of department 3 and drop
			// a role of department 4.
			if (Arrays.asList(departments).contains(Long.valueOf(role.getDepartmentId()))) {
				found.add(role);
			}
		}
		return found;
	}

	public Set getEntryPrivileges(long id) throws Exception {
		return entryPrivileges(CompanyRoleEntryPrivilege.class, id);
	}

	public Set getModulePrivileges(long id) throws Exception {
		return createSession().listRelation(EntityDAOConstants.COMPANYROLECONSTANTS.RELATION_MODULE, id);
	}

	public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception {
		return createSession().listRelation(PlateFactory.getRelationFCMapper4Company(plateName), id);
	}

	public void updateEntryPrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception {
		updateEntryPrivileges(CompanyRoleEntryPrivilege.class, companyRoleID, privileges, otherPrivileges);
	}

	public void updateModulePrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception {
		updateRelation(EntityDAOConstants.COMPANYROLECONSTANTS.RELATION_MODULE, companyRoleID, privileges, otherPrivileges);
	}

	public void updatePlatePrivileges(long companyRoleID, List privileges, List otherPrivileges, String plateName) throws Exception {
		updateRelation(PlateFactory.getRelationFCMapper4Company(plateName), companyRoleID, privileges, otherPrivileges);
	}
}
