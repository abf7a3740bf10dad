/*
 * Manages custom roles through whichever CustomRoleDAO the active Control holds, fetched afresh
 * from FSConfig on every call. Each write goes to the DAO first and then clears the platform
 * cache, and plate writes are skipped entirely when the named plate is not registered. Reads turn
 * the DAO's sets into JSON through CompanyRoleControl.toJSON, and a role's members may be stored
 * as numeric ids or as user names.
 */
package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.dao.CustomRoleDAO;
import com.fr.fs.control.dao.UserDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The custom roles of the active store, their users and their privileges. After a change the
 * platform's role caches are cleared. A plate that is not in the build holds no privileges.
 */
public class CustomRoleControl {
	private static CustomRoleControl instance;

	private CustomRoleControl() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CustomRoleControl getInstance() {
		if (instance == null) {
			instance = new CustomRoleControl();
		}
		return instance;
	}

	/**
	 * Not kept in a field, so a change of Control in FSConfig takes effect on the next call.
	 */
	private static CustomRoleDAO dao() {
		return FSConfig.getInstance().getControl().getCustomRoleDAO();
	}

	public List<CustomRole> getAllCustomRole() throws Exception {
		return new ArrayList<CustomRole>(dao().findAll());
	}

	/**
	 * @return [{id, rolename, description}]
	 */
	public JSONArray getAllCustomRoleInfo() throws Exception {
		JSONArray array = new JSONArray();
		List<CustomRole> roles = getAllCustomRole();
		for (int i = 0; i < roles.size(); i++) {
			array.put(roles.get(i).createJSONConfig());
		}
		return array;
	}

	/**
	 * Saves a new role with its users (ids), modules and report entries.
	 */
	public void addCustomRole(CustomRole role, long[] users, Set<Long> modules, Set reports) throws Exception {
		// The later calls all key on role.getId(), so the role is saved before users and
		// privileges are attached to it.
		dao().save(role);
		dao().addUsers(role.getId(), toSet(users));
		dao().updateModulePrivileges(role.getId(), new ArrayList(modules), null);
		dao().updateEntryPrivileges(role.getId(), new ArrayList(reports), null);
		// Cleared once, after all four writes.
		FSConfig.getInstance().clearCache();
	}

	/**
	 * Gives the role, with its users (ids), the plate's items of those ids.
	 */
	public void addPlateCustomRole(CustomRole role, long[] users, Set<Long> ids, String plateName) throws Exception {
		// For an unknown plate neither the users nor the privileges are written, and no cache is
		// cleared.
		if (PlateFactory.containsPlate(plateName)) {
			dao().addUsers(role.getId(), toSet(users));
			// This call checks the plate again and clears the cache itself.
			updatePlatePrivileges(role.getId(), ids, null, plateName);
		}
	}

	/**
	 * Keeps the array's order and drops repeated ids, e.g. {5, 3, 5} gives [5, 3]; a null array
	 * gives an empty set.
	 */
	private static Set<Long> toSet(long[] users) {
		Set<Long> set = new LinkedHashSet<Long>();
		for (int i = 0; users != null && i < users.length; i++) {
			set.add(Long.valueOf(users[i]));
		}
		return set;
	}

	public void updateCustomRoleName(long id, String name) throws Exception {
		dao().updateRoleName(id, name);
		FSConfig.getInstance().clearCache();
	}

	/**
	 * Both sets must be non-null here, since new ArrayList(null) throws; only
	 * updatePlatePrivileges accepts a null removed set.
	 */
	public void updateEntryPrivileges(long id, Set added, Set removed) throws Exception {
		dao().updateEntryPrivileges(id, new ArrayList(added), new ArrayList(removed));
		FSConfig.getInstance().clearCache();
	}

	public void updateModulePrivileges(long id, Set<Long> added, Set<Long> removed) throws Exception {
		dao().updateModulePrivileges(id, new ArrayList(added), new ArrayList(removed));
		FSConfig.getInstance().clearCache();
	}

	public void updatePlatePrivileges(long id, Set<Long> added, Set<Long> removed, String plateName) throws Exception {
		if (PlateFactory.containsPlate(plateName)) {
			dao().updatePlatePrivileges(id, new ArrayList(added), removed == null ? null : new ArrayList(removed), plateName);
			FSConfig.getInstance().clearCache();
		}
	}

	/**
	 * @return the role's users: [{id, username, realname}]
	 */
	public JSONArray getUsersInfo(long id) throws Exception {
		UserDAO users = FSConfig.getInstance().getControl().getUserDAO();
		JSONArray array = new JSONArray();
		// A Number member is looked up by id and anything else by its string as a user name, e.g.
		// 12L through findByID and "anna" through findByUserName; members the store no longer
		// finds are left out.
		for (Iterator it = dao().getUserSet(id, false).iterator(); it.hasNext(); ) {
			Object key = it.next();
			User user = key instanceof Number ? users.findByID(((Number) key).longValue()) : users.findByUserName(key.toString());
			if (user != null) {
				array.put(new JSONObject().put("id", user.getId()).put("username", user.getUsername()).put("realname", user.getRealname()));
			}
		}
		return array;
	}

	public JSONArray getAllEntryPrivileges(long id) throws Exception {
		return CompanyRoleControl.toJSON(dao().getEntryPrivileges(id));
	}

	public JSONArray getAllModulePrivileges(long id) throws Exception {
		return CompanyRoleControl.toJSON(dao().getModulePrivileges(id));
	}

	/**
	 * @return the ids of the plate's items the role may use
	 */
	public JSONArray getAllPlatePrivileges(long id, String plateName) throws Exception {
		return CompanyRoleControl.toJSON(dao().getPrivilegesWithPlateName(id, plateName));
	}
}
