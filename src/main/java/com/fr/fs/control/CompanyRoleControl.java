package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The company roles of the active store and their privileges. After a change the platform's role
 * caches are cleared. A plate that is not in the build holds no privileges.
 */
public class CompanyRoleControl {
	private static CompanyRoleControl instance;

	private CompanyRoleControl() {
	}

	/**
	 * The constructor is private, so this method is the only way to get one; synchronized so two
	 * first calls cannot make two instances.
	 */
	public static synchronized CompanyRoleControl getInstance() {
		if (instance == null) {
			instance = new CompanyRoleControl();
		}
		return instance;
	}

	private static CompanyRoleDAO dao() {
		return FSConfig.getInstance().getControl().getCompanyRoleDAO();
	}

	public List<CompanyRole> getAllCompanyRole() throws Exception {
		return new ArrayList<CompanyRole>(dao().findAll());
	}

	/**
	 * @return [{id, departmentId, postId, description}]
	 */
	public JSONArray getAllCompanyRoleInfo() throws Exception {
		JSONArray array = new JSONArray();
		List<CompanyRole> roles = getAllCompanyRole();
		for (int i = 0; i < roles.size(); i++) {
			array.put(roles.get(i).createJSONConfig());
		}
		return array;
	}

	/**
	 * Saves a new role with its modules and report entries.
	 */
	public void addCompanyRole(CompanyRole role, Set<Long> modules, Set reports) throws Exception {
		// The role is saved before its privileges, which are stored under role.getId(). modules
		// and reports must not be null, since each is copied into a new list.
		dao().save(role);
		dao().updateModulePrivileges(role.getId(), new ArrayList(modules), null);
		dao().updateEntryPrivileges(role.getId(), new ArrayList(reports), null);
		// The caches are cleared only after every write, so no reader sees the role without its
		// privileges.
		FSConfig.getInstance().clearCache();
	}

	/**
	 * Gives the role the plate's items of those ids.
	 */
	public void addCompanyRole4WithPlateName(CompanyRole role, Set<Long> ids, String plateName) throws Exception {
		// The role is not saved here; only its id is used. When the plate is not in the build,
		// nothing is stored.
		updatePrivilegesWithPlateName(role.getId(), ids, null, plateName);
	}

	/**
	 * Gives the role the department and post of those ids, with their names where the store knows
	 * them.
	 */
	public void updateDepartmentAndPost(long id, long departmentID, long postID) throws Exception {
		Department department = new Department();
		department.setId(departmentID);
		List departments = FSConfig.getInstance().getControl().getDepartmentDAO().findAll();
		// The loop does not stop at the first match, so with two departments of one id the later
		// name wins. With none, the name stays unset.
		for (int i = 0; i < departments.size(); i++) {
			if (((Department) departments.get(i)).getId() == departmentID) {
				department.setName(((Department) departments.get(i)).getName());
			}
		}
		Post post = new Post();
		post.setId(postID);
		List posts = FSConfig.getInstance().getControl().getPostDAO().findAll();
		for (int i = 0; i < posts.size(); i++) {
			if (((Post) posts.get(i)).getId() == postID) {
				post.setName(((Post) posts.get(i)).getName());
			}
		}
		dao().update(id, department, post);
		FSConfig.getInstance().clearCache();
	}

	/**
	 * Neither set may be null; to remove nothing, pass an empty set.
	 */
	public void updateEntryPrivileges(long id, Set added, Set removed) throws Exception {
		dao().updateEntryPrivileges(id, new ArrayList(added), new ArrayList(removed));
		FSConfig.getInstance().clearCache();
	}

	public void updateModulePrivileges(long id, Set<Long> added, Set<Long> removed) throws Exception {
		dao().updateModulePrivileges(id, new ArrayList(added), new ArrayList(removed));
		FSConfig.getInstance().clearCache();
	}

	/**
	 * added must not be null, but removed may be; null goes to the DAO as it is. The caches are
	 * cleared only when the plate is in the build.
	 */
	public void updatePrivilegesWithPlateName(long id, Set<Long> added, Set<Long> removed, String plateName) throws Exception {
		if (PlateFactory.containsPlate(plateName)) {
			dao().updatePlatePrivileges(id, new ArrayList(added), removed == null ? null : new ArrayList(removed), plateName);
			FSConfig.getInstance().clearCache();
		}
	}

	/**
	 * @return the role's report entries: ["21245", ...] (type digit and id)
	 */
	public JSONArray getAllEntryPrivileges(long id) throws Exception {
		return toJSON(dao().getEntryPrivileges(id));
	}

	/**
	 * @return the ids of the role's modules
	 */
	public JSONArray getAllModulePrivileges(long id) throws Exception {
		return toJSON(dao().getModulePrivileges(id));
	}

	/**
	 * Numbers stay numbers and anything else is written as its toString, e.g. an entry key becomes
	 * a string like "21245". values must not be null.
	 */
	static JSONArray toJSON(Set values) {
		JSONArray array = new JSONArray();
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			Object value = it.next();
			array.put(value instanceof Number ? value : value.toString());
		}
		return array;
	}
}
