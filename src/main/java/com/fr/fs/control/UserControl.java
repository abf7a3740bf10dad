package com.fr.fs.control;

import com.fr.bi.fs.BIReportNode;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.Control;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The users of the active store and what their roles allow them: the company roles of the
 * departments and posts they hold, and the custom roles they are in. The super manager, id -999,
 * is allowed everything.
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
	 * Runs when the user logs in: reads the user's roles into UserCache.
	 */
	public void login(long userID) throws Exception {
		UserCache.getAllCompanyRoleIDs(userID);
		UserCache.getAllCustomRoleIDs(userID);
	}

	/**
	 * @return the ids of the company roles of the departments and posts the user holds
	 */
	public Set getCompanyRoleIDs(long userID) throws Exception {
		Control control = FSConfig.getInstance().getControl();
		Set<Long> ids = new LinkedHashSet<Long>();
		List pairs = control.getUserDAO().findDepartmentsAndPosts(userID);
		for (int i = 0; i < pairs.size(); i++) {
			long[] pair = (long[]) pairs.get(i);
			List roles = control.getCompanyRoleDAO().findByPostAndDepartment(Long.valueOf(pair[1]), new Long[]{Long.valueOf(pair[0])});
			for (int j = 0; roles != null && j < roles.size(); j++) {
				ids.add(Long.valueOf(((CompanyRole) roles.get(j)).getId()));
			}
		}
		return ids;
	}

	/**
	 * @return the ids of the custom roles the user is in; a store keeps their users by id or by name
	 */
	public Set getCustomRoleIDs(long userID) throws Exception {
		Set<Long> ids = new LinkedHashSet<Long>();
		User user = getUser(userID);
		if (user == null) {
			return ids;
		}
		Control control = FSConfig.getInstance().getControl();
		List roles = control.getCustomRoleDAO().findAll();
		for (int i = 0; i < roles.size(); i++) {
			long roleID = ((CustomRole) roles.get(i)).getId();
			Set users = control.getCustomRoleDAO().getUserSet(roleID, false);
			if (users.contains(Long.valueOf(userID)) || users.contains(user.getUsername())) {
				ids.add(Long.valueOf(roleID));
			}
		}
		return ids;
	}

	/**
	 * @return the names of the custom roles the user is in
	 */
	public String[] getAllSRoleNames(long userID) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Iterator it = UserCache.getAllCustomRoleIDs(userID).iterator(); it.hasNext(); ) {
			CustomRole role = FSConfig.getInstance().getControl().getCustomRoleDAO().findByID(((Long) it.next()).longValue());
			if (role != null) {
				names.add(role.getRolename());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the names of the departments and posts the user holds, in pairs {department, post}
	 */
	public String[][] getUserDP(long userID) throws Exception {
		Control control = FSConfig.getInstance().getControl();
		List pairs = control.getUserDAO().findDepartmentsAndPosts(userID);
		List departments = control.getDepartmentDAO().findAll();
		List posts = control.getPostDAO().findAll();
		String[][] names = new String[pairs.size()][];
		for (int i = 0; i < pairs.size(); i++) {
			long[] pair = (long[]) pairs.get(i);
			names[i] = new String[]{nameOf(departments, pair[0]), nameOf(posts, pair[1])};
		}
		return names;
	}

	private static String nameOf(List beans, long id) {
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.get(i);
			if (bean instanceof Department && ((Department) bean).getId() == id) {
				return ((Department) bean).getName();
			} else if (bean instanceof Post && ((Post) bean).getId() == id) {
				return ((Post) bean).getName();
			}
		}
		return null;
	}

	/**
	 * @return whether one of the user's roles may open the entry of that type and id
	 */
	public boolean hasEntryPrivilege(long userID, int type, long id) throws Exception {
		if (userID == SUPER_MANAGER_ID) {
			return true;
		}
		Control control = FSConfig.getInstance().getControl();
		EntryTypeAndID entry = EntryTypeAndID.getInstance(type, id);
		for (Iterator it = UserCache.getAllCompanyRoleIDs(userID).iterator(); it.hasNext(); ) {
			if (control.getCompanyRoleDAO().getEntryPrivileges(((Long) it.next()).longValue()).contains(entry)) {
				return true;
			}
		}
		for (Iterator it = UserCache.getAllCustomRoleIDs(userID).iterator(); it.hasNext(); ) {
			if (control.getCustomRoleDAO().getEntryPrivileges(((Long) it.next()).longValue()).contains(entry)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the user may use the plate's item of that id
	 */
	public boolean hasPlatePrivilege(long userID, long id, String plateName) throws Exception {
		return UserCache.getAllPlatePrivileges(userID, plateName).contains(Long.valueOf(id));
	}

	/**
	 * @return the ids of the modules the user's roles may use
	 */
	public Set getModulePrivileges(long userID) throws Exception {
		Control control = FSConfig.getInstance().getControl();
		Set modules = new LinkedHashSet();
		for (Iterator it = UserCache.getAllCompanyRoleIDs(userID).iterator(); it.hasNext(); ) {
			modules.addAll(control.getCompanyRoleDAO().getModulePrivileges(((Long) it.next()).longValue()));
		}
		for (Iterator it = UserCache.getAllCustomRoleIDs(userID).iterator(); it.hasNext(); ) {
			modules.addAll(control.getCustomRoleDAO().getModulePrivileges(((Long) it.next()).longValue()));
		}
		return modules;
	}

	/**
	 * @return the nodes of the BI reports the user saved: the super manager's own, else those of
	 * the platform's store
	 */
	public List<BIReportNode> getBIReportNodes(long userID) throws Exception {
		if (userID == getSuperManagerID()) {
			return SystemManagerFavoriteAndADHOC.getInstance().findSysBIReportNodes();
		}
		return FSConfig.getInstance().getControl().getBIReportDAO().findByUserID(userID);
	}
}
