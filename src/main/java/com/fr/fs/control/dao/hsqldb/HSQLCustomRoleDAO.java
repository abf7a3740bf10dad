/*
 * Stores custom roles in the platform database as one lazily created shared instance. A role's
 * users, module privileges and plate privileges are pairs in relation tables. They are changed
 * through HSQLRoleDAO.updateRelation, which parses each element's toString() as a long id. Entry
 * privileges are CustomRoleEntryPrivilege rows built through createPrivilege. The three
 * user-changing methods first check that the role exists.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.control.dao.CustomRoleDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The custom roles in the platform's database; their users are kept by id.
 */
public class HSQLCustomRoleDAO extends HSQLRoleDAO implements CustomRoleDAO {
	private static HSQLCustomRoleDAO instance;

	private HSQLCustomRoleDAO() {
	}

	public static synchronized HSQLCustomRoleDAO getInstance() {
		if (instance == null) {
			instance = new HSQLCustomRoleDAO();
		}
		return instance;
	}

	/**
	 * Lets the inherited entry-privilege update save rows of the custom-role privilege class.
	 */
	protected RoleEntryPrivilege createPrivilege(long roleId, int type, long entryId) {
		return new CustomRoleEntryPrivilege(roleId, type, entryId);
	}

	public void save(CustomRole role) throws Exception {
		createSession().save(role);
	}

	public boolean delete(CustomRole role) throws Exception {
		return role != null && deleteByID(role.getId());
	}

	/**
	 * Deletes the role with its users and its module, entry and plate privileges.
	 */
	public boolean deleteByID(long id) throws Exception {
		return createSession().delete(CustomRole.class, id);
	}

	public CustomRole findByID(long id) throws Exception {
		return (CustomRole) createSession().load(CustomRole.class, id);
	}

	public boolean updateRoleName(long id, String roleName) throws Exception {
		// Returns false when no role has the id; otherwise it returns the session's update result.
		CustomRole role = findByID(id);
		if (role == null) {
			return false;
		}
		role.setRolename(roleName);
		return createSession().update(role);
	}

	public List findAll() throws Exception {
		return createSession().list(CustomRole.class);
	}

	/**
	 * @return the role of that name, or null
	 */
	public CustomRole findByRoleName(String roleName) throws Exception {
		// When names repeat, only the first role the session lists is returned. No match gives
		// null.
		List roles = createSession().listByFieldValue(CustomRole.class, "rolename", roleName);
		return roles.isEmpty() ? null : (CustomRole) roles.get(0);
	}

	/**
	 * @return the ids of the role's users; this store keeps users by id, so the blurry form is the
	 * same set
	 */
	public Set getUserSet(long id, boolean blurry) throws Exception {
		// The blurry flag is not read.
		return createSession().listRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, id);
	}

	public void addUsers(long id, Set users) throws Exception {
		existing(id);
		// The set is copied into a list because updateRelation takes lists. The null second list
		// means nothing is removed.
		updateRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, id, new ArrayList(users), null);
	}

	public void removeUsers(long id, Set users) throws Exception {
		existing(id);
		updateRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, id, null, new ArrayList(users));
	}

	/**
	 * Makes the users, by id, the role's only users.
	 */
	public void updateUsers(long id, Set users) throws Exception {
		existing(id);
		// Clears the current users before adding the new ones. In the other order, users in both
		// sets would end up unpaired. For example, with current {1, 2} and new {2, 3}, removing 1
		// and 2 and then adding 2 and 3 leaves {2, 3}.
		updateRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, id, null, new ArrayList(getUserSet(id, false)));
		updateRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_USER, id, new ArrayList(users), null);
	}

	/**
	 * Throws an unchecked exception before any relation is touched, so a missing role leaves the
	 * store unchanged.
	 */
	private void existing(long id) throws Exception {
		if (findByID(id) == null) {
			throw new RuntimeException("The role don't exist!");
		}
	}

	public Set getEntryPrivileges(long id) throws Exception {
		return entryPrivileges(CustomRoleEntryPrivilege.class, id);
	}

	public Set getModulePrivileges(long id) throws Exception {
		return createSession().listRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_MODULE, id);
	}

	public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception {
		return createSession().listRelation(PlateFactory.getRelationFCMapper4Custom(plateName), id);
	}

	public void updateEntryPrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception {
		updateEntryPrivileges(CustomRoleEntryPrivilege.class, customRoleID, privileges, otherPrivileges);
	}

	public void updateModulePrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception {
		updateRelation(EntityDAOConstants.CUSTOMROLECONSTANTS.RELATION_MODULE, customRoleID, privileges, otherPrivileges);
	}

	public void updatePlatePrivileges(long customRoleID, List privileges, List otherPrivileges, String plateName) throws Exception {
		updateRelation(PlateFactory.getRelationFCMapper4Custom(plateName), customRoleID, privileges, otherPrivileges);
	}
}
