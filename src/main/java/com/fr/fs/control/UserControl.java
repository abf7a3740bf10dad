package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.CustomRoleDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The users of the active store and what their roles allow them. The super manager, id -999, is
 * allowed everything.
 */
public class UserControl {
	private static final long SUPER_MANAGER_ID = -999;
	private static UserControl instance;

	private UserControl() {
	}

	public static synchronized UserControl getInstance() {
		if (instance == null) {
			instance = new UserControl();
		}
		return instance;
	}

	public long getSuperManagerID() {
		return SUPER_MANAGER_ID;
	}

	/**
	 * @return the user of that id in the active store, or null
	 */
	public User getUser(long userID) throws Exception {
		return FSConfig.getInstance().getControl().getUserDAO().findByID(userID);
	}

	/**
	 * @return whether one of the user's roles may open the entry of that type and id
	 */
	public boolean hasEntryPrivilege(long userID, int type, long id) throws Exception {
		if (userID == SUPER_MANAGER_ID) {
			return true;
		}
		CustomRoleDAO dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
		List<Long> roles = getCustomRoleIDs(userID);
		for (int i = 0; i < roles.size(); i++) {
			if (dao.getEntryPrivileges(roles.get(i).longValue()).contains(EntryTypeAndID.getInstance(type, id))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the ids of the modules the user's roles may use
	 */
	public Set getModulePrivileges(long userID) throws Exception {
		CustomRoleDAO dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
		Set modules = new HashSet();
		List<Long> roles = getCustomRoleIDs(userID);
		for (int i = 0; i < roles.size(); i++) {
			modules.addAll(dao.getModulePrivileges(roles.get(i).longValue()));
		}
		return modules;
	}

	/**
	 * @return the custom roles the user is in; a store may keep their users by id or by name
	 */
	private List<Long> getCustomRoleIDs(long userID) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		User user = getUser(userID);
		if (user == null) {
			return ids;
		}
		CustomRoleDAO dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
		List roles = dao.findAll();
		for (int i = 0; i < roles.size(); i++) {
			long roleID = ((CustomRole) roles.get(i)).getId();
			Set users = dao.getUserSet(roleID, false);
			if (users.contains(Long.valueOf(userID)) || users.contains(user.getUsername())) {
				ids.add(Long.valueOf(roleID));
			}
		}
		return ids;
	}
}
