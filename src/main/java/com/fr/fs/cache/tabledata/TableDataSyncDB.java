/*
 * Keeps an in-memory copy of the platform's company and custom roles, their users and privileges,
 * the BI shares and the task links, as one instance that getInstance builds and fills through
 * reinit. reinit first reads user, department and post names from the synced data set, then loads
 * each table of TableDataDAOControl into a TreeMap keyed by row id. Every public method locks the
 * instance. Each method that changes something updates the maps and then writes the whole affected
 * table back through the control. Company roles store department and post by name and turn them
 * into ids, which are 1-based places in the name lists; new row ids are the largest key plus one.
 */
package com.fr.fs.cache.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.bi.fs.BISharedAbstractNode;
import com.fr.bi.fs.BISharedCompanyRoleNode;
import com.fr.bi.fs.BISharedCustomRoleNode;
import com.fr.bi.fs.BISharedSwitchNode;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CompanyRoleEntryPrivilege;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.TaskInfoUser;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The table-data store of the platform: its roles, their users and privileges and the BI shares,
 * read from the tables that TableDataDAOControl keeps in fsconfig.xml and written back to them on
 * each change. Users, departments and posts come, by name, from the data set the control syncs
 * with; their ids are their places, from 1, in the order the data set first names them.
 */
public class TableDataSyncDB {
	/**
	 * Type stored on every module and plate privilege that updateIds creates; entry privileges
	 * carry the entry's own type instead.
	 */
	private static final int MODULE_TYPE = 0;
	/**
	 * Set once by getInstance, under the class lock; later outside changes to the tables are only
	 * seen after reinit.
	 */
	private static TableDataSyncDB instance;

	/**
	 * Distinct user names in the order first seen; a user's id is its index plus one, so this list
	 * and users stay aligned position by position.
	 */
	private List<String> userNames = new ArrayList<String>();
	private List<User> users = new ArrayList<User>();
	/**
	 * Distinct department names in the order first seen; index plus one is the department id that
	 * company roles are given.
	 */
	private List<String> departmentNames = new ArrayList<String>();
	private List<String> postNames = new ArrayList<String>();
	/**
	 * For each user name, one {departmentId, postId} pair per data-set row of that name; repeated
	 * rows add repeated pairs.
	 */
	private Map<String, List<long[]>> userDPs = new java.util.HashMap<String, List<long[]>>();

	/**
	 * Company roles keyed by row id; a TreeMap, so nextId can use lastKey and writes come out in
	 * id order.
	 */
	private Map<Long, TableDataJRole> jRoles = new TreeMap<Long, TableDataJRole>();
	private Map<Long, CustomRole> sRoles = new TreeMap<Long, CustomRole>();
	/**
	 * Membership rows keyed by their own id, not by role id, so finding a role's users scans every
	 * row.
	 */
	private Map<Long, TableDataSRole_User> sRoleUsers = new TreeMap<Long, TableDataSRole_User>();
	private Map<Long, RoleEntryPrivilege> jRoleEntries = new TreeMap<Long, RoleEntryPrivilege>();
	private Map<Long, RoleEntryPrivilege> sRoleEntries = new TreeMap<Long, RoleEntryPrivilege>();
	/**
	 * Module privileges keep the module id in the entry id field and MODULE_TYPE as their type.
	 */
	private Map<Long, RoleEntryPrivilege> jRoleModules = new TreeMap<Long, RoleEntryPrivilege>();
	private Map<Long, RoleEntryPrivilege> sRoleModules = new TreeMap<Long, RoleEntryPrivilege>();
	/**
	 * For each plate name, that plate's privilege rows for company roles; a missing plate gets an
	 * empty map through plate().
	 */
	private Map<String, Map<Long, RoleEntryPrivilege>> jRolePlates = new TreeMap<String, Map<Long, RoleEntryPrivilege>>();
	private Map<String, Map<Long, RoleEntryPrivilege>> sRolePlates = new TreeMap<String, Map<Long, RoleEntryPrivilege>>();
	private Map<Long, BISharedSwitchNode> shareSwitches = new TreeMap<Long, BISharedSwitchNode>();
	private Map<Long, BISharedCompanyRoleNode> shareCompanyRoles = new TreeMap<Long, BISharedCompanyRoleNode>();
	private Map<Long, BISharedCustomRoleNode> shareCustomRoles = new TreeMap<Long, BISharedCustomRoleNode>();
	/**
	 * Task links keyed by row id; the user is stored by name, not by synced id.
	 */
	private Map<Long, TableDataTask> tasks = new TreeMap<Long, TableDataTask>();

	private TableDataSyncDB() {
	}

	public static synchronized TableDataSyncDB getInstance() {
		if (instance == null) {
			instance = new TableDataSyncDB();
			// reinit runs once here, inside the class lock, before any caller can get the
			// instance.
			instance.reinit();
		}
		return instance;
	}

	/**
	 * Reads everything again from the control's tables and the synced data set.
	 */
	public synchronized void reinit() {
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		// readSync clears the name lists first; without a sync source they stay empty, and every
		// user lookup then gives null or -1.
		readSync(control);
		jRoles.clear();
		EmbeddedTableData table = control.getJRoleTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Columns are id, department name, post name and description. A cell that
			// Long.parseLong cannot read throws and stops reinit, leaving the maps refilled before
			// it as they are.
			long id = longAt(table, i, 0);
			jRoles.put(id, new TableDataJRole(id, textAt(table, i, 1), textAt(table, i, 2), textAt(table, i, 3)));
		}
		sRoles.clear();
		table = control.getSRoleTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Columns 1 and 2 go to the CustomRole constructor, and column 0 becomes its id.
			CustomRole role = new CustomRole(textAt(table, i, 1), textAt(table, i, 2));
			role.setId(longAt(table, i, 0));
			sRoles.put(role.getId(), role);
		}
		sRoleUsers.clear();
		table = control.getSRole_UserTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			long id = longAt(table, i, 0);
			sRoleUsers.put(id, new TableDataSRole_User(id, longAt(table, i, 1), textAt(table, i, 2)));
		}
		// Each privilege table has the columns id, role id, type and entry id; the flag picks the
		// company or the custom privilege class.
		readPrivileges(control.getJRolePrivilegeTableData(), jRoleEntries, true);
		readPrivileges(control.getSRolePrivilegeTableData(), sRoleEntries, false);
		readPrivileges(control.getJRole_ModuleTableData(), jRoleModules, true);
		readPrivileges(control.getSRole_ModuleTableData(), sRoleModules, false);
		jRolePlates.clear();
		sRolePlates.clear();
		// Plate maps are rebuilt only for the plates PlateFactory lists at this moment.
		for (Iterator it = PlateFactory.plateNameIterator(); it.hasNext(); ) {
			String plateName = (String) it.next();
			readPrivileges(control.getCompanyRoleTableDataByPlateName(plateName), plate(jRolePlates, plateName), true);
			readPrivileges(control.getCustomRoleTableDataByPlateName(plateName), plate(sRolePlates, plateName), false);
		}
		shareSwitches.clear();
		table = control.getBIShareTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Boolean.valueOf gives true only for the text true in any case; other text, or null
			// from an empty cell, gives false.
			BISharedSwitchNode node = new BISharedSwitchNode(longAt(table, i, 1), Boolean.valueOf(textAt(table, i, 2)).booleanValue());
			node.setId(longAt(table, i, 0));
			shareSwitches.put(node.getId(), node);
		}
		shareCompanyRoles.clear();
		table = control.getBIShareCompanyRoleTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			BISharedCompanyRoleNode node = new BISharedCompanyRoleNode(longAt(table, i, 1), longAt(table, i, 2));
			node.setId(longAt(table, i, 0));
			shareCompanyRoles.put(node.getId(), node);
		}
		shareCustomRoles.clear();
		table = control.getBIShareCustomRoleTableData();
		for (int i = 0; i < table.getRowCount(); i++) {
			BISharedCustomRoleNode node = new BISharedCustomRoleNode(longAt(table, i, 1), longAt(table, i, 2));
			node.setId(longAt(table, i, 0));
			shareCustomRoles.put(node.getId(), node);
		}
		tasks.clear();
		table = control.getTaskTabledata();
		for (int i = 0; i < table.getRowCount(); i++) {
			long id = longAt(table, i, 0);
			// A task row holds its id, the user's name and the task's id, in the same order
			// saveTask writes them.
			tasks.put(id, new TableDataTask(id, textAt(table, i, 1), longAt(table, i, 2)));
		}
	}

	private void readSync(TableDataDAOControl control) {
		userNames.clear();
		users.clear();
		userDPs.clear();
		departmentNames.clear();
		postNames.clear();
		// Returns with all five collections empty when no data set is set for syncing.
		if (!control.hasSetTableDataSync()) {
			return;
		}
		try {
			// The data set is evaluated once with a fresh calculator, and both passes below read
			// from that one model.
			DataModel model = DatasourceManager.getInstance().getTableData(control.getDsName()).createDataModel(Calculator.createCalculator());
			// Insertion-ordered sets keep the first-seen order, which is what fixes every id.
			Set<String> users = new LinkedHashSet<String>(), departments = new LinkedHashSet<String>(), posts = new LinkedHashSet<String>();
			for (int i = 0; i < model.getRowCount(); i++) {
				String name = String.valueOf(model.getValueAt(i, control.getUserNameIndex()));
				// Only a name's first row makes a User. Its id is the set size right after adding,
				// so for rows a, b, a the user a gets id 1 and b gets id 2, and the password and
				// real name come from each name's first row.
				if (users.add(name)) {
					User user = new User();
					user.setId(users.size());
					user.setUsername(name);
					user.setPassword(String.valueOf(model.getValueAt(i, control.getPasswordIndex())));
					// A negative name index means there is no real-name column, so the user name
					// is used as the real name.
					user.setRealname(control.getNameIndex() < 0 ? name : String.valueOf(model.getValueAt(i, control.getNameIndex())));
					this.users.add(user);
				}
				// String.valueOf turns an empty cell into the text "null", which then counts as a
				// department or post name like any other.
				departments.add(String.valueOf(model.getValueAt(i, control.getDepartmentIndex())));
				posts.add(String.valueOf(model.getValueAt(i, control.getPostIndex())));
			}
			userNames.addAll(users);
			departmentNames.addAll(departments);
			postNames.addAll(posts);
			// The second pass runs after the name lists are complete, so idOf finds every
			// department and post of every row.
			for (int i = 0; i < model.getRowCount(); i++) {
				String name = String.valueOf(model.getValueAt(i, control.getUserNameIndex()));
				List<long[]> dps = userDPs.get(name);
				if (dps == null) {
					dps = new ArrayList<long[]>();
					userDPs.put(name, dps);
				}
				dps.add(new long[]{idOf(departmentNames, String.valueOf(model.getValueAt(i, control.getDepartmentIndex()))),
						idOf(postNames, String.valueOf(model.getValueAt(i, control.getPostIndex())))});
			}
		} catch (Exception e) {
			// The error is logged and reinit carries on with whatever the lists hold at that
			// point.
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Refills the map from the table with the row id as key; if two rows share an id, the later
	 * row stays.
	 */
	private static void readPrivileges(EmbeddedTableData table, Map<Long, RoleEntryPrivilege> map, boolean company) {
		map.clear();
		for (int i = 0; i < table.getRowCount(); i++) {
			// The type cell is cast straight to Number, while the other cells are parsed from
			// their text.
			RoleEntryPrivilege privilege = createPrivilege(company, longAt(table, i, 1), ((Number) table.getValueAt(i, 2)).intValue(), longAt(table, i, 3));
			privilege.setId(longAt(table, i, 0));
			map.put(privilege.getId(), privilege);
		}
	}

	private static RoleEntryPrivilege createPrivilege(boolean company, long roleId, int type, long entryId) {
		return company ? (RoleEntryPrivilege) new CompanyRoleEntryPrivilege(roleId, type, entryId) : new CustomRoleEntryPrivilege(roleId, type, entryId);
	}

	/**
	 * Creates and registers an empty map for a plate not seen yet, so the write methods later
	 * write that plate as well.
	 */
	private static Map<Long, RoleEntryPrivilege> plate(Map<String, Map<Long, RoleEntryPrivilege>> plates, String plateName) {
		Map<Long, RoleEntryPrivilege> map = plates.get(plateName);
		if (map == null) {
			map = new TreeMap<Long, RoleEntryPrivilege>();
			plates.put(plateName, map);
		}
		return map;
	}

	private static long longAt(EmbeddedTableData table, int row, int column) {
		// Trimming lets cells stored as text with surrounding spaces still parse.
		return Long.parseLong(table.getValueAt(row, column).toString().trim());
	}

	private static String textAt(EmbeddedTableData table, int row, int column) {
		Object value = table.getValueAt(row, column);
		return value == null ? null : value.toString();
	}

	private static long nextId(Map<Long, ?> map) {
		// Gives 1 for an empty map, else the largest key plus one; keys 1, 2 and 7 give 8, so
		// freed ids below the largest are not used again. The cast holds because each map passed
		// in here is a TreeMap.
		return map.isEmpty() ? 1 : ((TreeMap<Long, ?>) map).lastKey().longValue() + 1;
	}

	private static String nameOf(List<String> names, long id) {
		// Ids are 1-based places: with names [A, B], id 2 gives B, and 0, negative ids or ids past
		// the end give null.
		return id > 0 && id <= names.size() ? names.get((int) id - 1) : null;
	}

	private static long idOf(List<String> names, String name) {
		// Gives the place plus one of the first equal name, or -1 when the name is absent.
		int index = names.indexOf(name);
		return index < 0 ? -1 : index + 1;
	}

	/**
	 * @return the name of the synced user of that id, or null
	 */
	public synchronized String getUserName(long id) {
		return nameOf(userNames, id);
	}

	/**
	 * @return the synced user of that id, or null
	 */
	public synchronized User findUserByID(long id) {
		// Same 1-based rule as nameOf, applied to the User list.
		return id > 0 && id <= users.size() ? users.get((int) id - 1) : null;
	}

	/**
	 * @return the id of the synced user of that name, or -1
	 */
	public synchronized long getUserId(String name) {
		return idOf(userNames, name);
	}

	/**
	 * @return the departments of the synced data set
	 */
	public synchronized List findAllDepartment() {
		// Builds new Department objects on each call, with ids that agree with idOf over
		// departmentNames.
		List<Department> departments = new ArrayList<Department>();
		for (int i = 0; i < departmentNames.size(); i++) {
			Department department = new Department();
			department.setId(i + 1);
			department.setName(departmentNames.get(i));
			departments.add(department);
		}
		return departments;
	}

	/**
	 * @return the posts of the synced data set
	 */
	public synchronized List findAllPost() {
		List<Post> posts = new ArrayList<Post>();
		for (int i = 0; i < postNames.size(); i++) {
			Post post = new Post();
			post.setId(i + 1);
			post.setName(postNames.get(i));
			posts.add(post);
		}
		return posts;
	}

	/**
	 * @return the department and post ids, in pairs, of the rows of the synced user of that name
	 */
	public synchronized List<long[]> findDepartmentsAndPostsOfUser(String userName) {
		// Returns the stored list itself, so a caller's changes to it show in later calls until
		// the next reinit.
		List<long[]> dps = userDPs.get(userName);
		return dps == null ? new ArrayList<long[]>() : dps;
	}

	/**
	 * @return the name of a user given by name, or by id when it is a number
	 */
	private String userNameOf(Object user) {
		// A Number is taken as a synced user id and gives null when out of range; anything else
		// goes through String.valueOf.
		return user instanceof Number ? getUserName(((Number) user).longValue()) : String.valueOf(user);
	}

	private CompanyRole toCompanyRole(TableDataJRole jRole) {
		if (jRole == null) {
			return null;
		}
		// Names are turned into ids through the current lists, so a name no longer in the data set
		// gives -1. The constructor takes the post id before the department id.
		CompanyRole role = new CompanyRole(idOf(postNames, jRole.getPostName()), idOf(departmentNames, jRole.getDpName()), jRole.getDescription());
		role.setId(jRole.getId());
		return role;
	}

	// ---- company roles

	public synchronized void saveJRole(CompanyRole role) {
		// A negative id marks a new role. An id of zero or more is kept and replaces any role
		// already stored under it.
		if (role.getId() < 0) {
			role.setId(nextId(jRoles));
		}
		// Ids are turned back into names for storage; an id outside the lists stores a null name.
		jRoles.put(role.getId(), new TableDataJRole(role.getId(), nameOf(departmentNames, role.getDepartmentId()),
				nameOf(postNames, role.getPostId()), role.getDescription()));
		writeJRoles();
	}

	/**
	 * Removes the role with its entry, module and plate privileges.
	 *
	 * @return whether there was such a role
	 */
	public synchronized boolean deleteJRoleById(long id) {
		if (jRoles.remove(id) == null) {
			return false;
		}
		// Entry, module and every plate map are cleared of the role's rows, then both the role
		// table and the privilege tables are written.
		removeRolePrivileges(jRoleEntries, id);
		removeRolePrivileges(jRoleModules, id);
		for (Iterator<Map<Long, RoleEntryPrivilege>> it = jRolePlates.values().iterator(); it.hasNext(); ) {
			removeRolePrivileges(it.next(), id);
		}
		writeJRoles();
		writeJRolePrivileges();
		return true;
	}

	public synchronized boolean updateJRole(long id, Department department, Post post) {
		TableDataJRole jRole = jRoles.get(id);
		if (jRole == null) {
			return false;
		}
		// Replaces the department and post names and keeps the stored description; a null
		// department or post stores a null name.
		jRoles.put(id, new TableDataJRole(id, department == null ? null : department.getName(), post == null ? null : post.getName(), jRole.getDescription()));
		writeJRoles();
		return true;
	}

	public synchronized CompanyRole findJRoleByCompanyRoleID(long id) {
		return toCompanyRole(jRoles.get(id));
	}

	public synchronized List findAllJRole() {
		List<CompanyRole> roles = new ArrayList<CompanyRole>();
		for (Iterator<TableDataJRole> it = jRoles.values().iterator(); it.hasNext(); ) {
			roles.add(toCompanyRole(it.next()));
		}
		return roles;
	}

	public synchronized List findJRoleByPost(Post post) {
		List<CompanyRole> roles = new ArrayList<CompanyRole>();
		for (Iterator<TableDataJRole> it = jRoles.values().iterator(); it.hasNext(); ) {
			TableDataJRole jRole = it.next();
			// Matches by post name, not id, so roles keep matching a post whose place in the data
			// set has moved.
			if (ComparatorUtils.equals(jRole.getPostName(), post.getName())) {
				roles.add(toCompanyRole(jRole));
			}
		}
		return roles;
	}

	public synchronized List findJRoleByDepartment(Department department) {
		List<CompanyRole> roles = new ArrayList<CompanyRole>();
		for (Iterator<TableDataJRole> it = jRoles.values().iterator(); it.hasNext(); ) {
			TableDataJRole jRole = it.next();
			if (ComparatorUtils.equals(jRole.getDpName(), department.getName())) {
				roles.add(toCompanyRole(jRole));
			}
		}
		return roles;
	}

	/**
	 * @return the roles of that post in any of those departments
	 */
	public synchronized List findJRoleByPostAndDepartment(Long post, Long[] departments) {
		List<CompanyRole> roles = new ArrayList<CompanyRole>();
		for (Iterator<TableDataJRole> it = jRoles.values().iterator(); it.hasNext(); ) {
			CompanyRole role = toCompanyRole(it.next());
			for (int i = 0; i < departments.length; i++) {
				// The post is unboxed, so a null post throws, while null departments are skipped.
				// The break adds a role once even if several departments match it.
				if (role.getPostId() == post.longValue() && departments[i] != null && role.getDepartmentId() == departments[i].longValue()) {
					roles.add(role);
					break;
				}
			}
		}
		return roles;
	}

	public synchronized Set findEntryPrivilegesByJRoleId(long id) {
		return entriesOf(jRoleEntries, id);
	}

	public synchronized Set findModulePrivilegesByJRoleId(long id) {
		return idsOf(jRoleModules, id);
	}

	public synchronized Set findPrivilegesByCompanyRoleIDWithPlateName(long id, String plateName) {
		return idsOf(plate(jRolePlates, plateName), id);
	}

	/**
	 * Gives the role the entries (EntryTypeAndID) of the first list and takes those of the second.
	 *
	 * @return whether there is such a role
	 */
	public synchronized boolean updateJRoleEntryPrivileges(long id, List privileges, List otherPrivileges) {
		if (!jRoles.containsKey(id)) {
			return false;
		}
		// Adds run before removals, so an entry named in both lists ends up removed.
		updateEntries(jRoleEntries, true, id, privileges, otherPrivileges);
		writeJRolePrivileges();
		return true;
	}

	/**
	 * Gives the role the modules (ids) of the first list and takes those of the second.
	 */
	public synchronized boolean updateJRoleModulePrivileges(long id, List privileges, List otherPrivileges) {
		if (!jRoles.containsKey(id)) {
			return false;
		}
		// Module ids are stored as entry ids with MODULE_TYPE; nothing is written when the role is
		// unknown.
		updateIds(jRoleModules, true, id, MODULE_TYPE, privileges, otherPrivileges);
		writeJRolePrivileges();
		return true;
	}

	public synchronized boolean updateCompanyRolePlatePrivileges(long id, List privileges, List otherPrivileges, String plateName) {
		if (!jRoles.containsKey(id)) {
			return false;
		}
		// An unseen plate name gets a new map here, and writeJRolePrivileges then writes that
		// plate's table too.
		updateIds(plate(jRolePlates, plateName), true, id, MODULE_TYPE, privileges, otherPrivileges);
		writeJRolePrivileges();
		return true;
	}

	// ---- custom roles

	public synchronized void addSRole(CustomRole role) {
		// The role object itself is stored, so updateSRoleName can rename it in place.
		if (role.getId() < 0) {
			role.setId(nextId(sRoles));
		}
		sRoles.put(role.getId(), role);
		writeSRoles();
	}

	/**
	 * Removes the role with its users and privileges.
	 */
	public synchronized void removeSRole(CustomRole role) {
		long id = role.getId();
		// Users and privileges with this id are removed even when no role was stored under it.
		sRoles.remove(id);
		for (Iterator<TableDataSRole_User> it = sRoleUsers.values().iterator(); it.hasNext(); ) {
			if (it.next().getsRoleId() == id) {
				it.remove();
			}
		}
		removeRolePrivileges(sRoleEntries, id);
		removeRolePrivileges(sRoleModules, id);
		for (Iterator<Map<Long, RoleEntryPrivilege>> it = sRolePlates.values().iterator(); it.hasNext(); ) {
			removeRolePrivileges(it.next(), id);
		}
		// writeSRoles writes the role table and the membership table; privileges are written
		// separately.
		writeSRoles();
		writeSRolePrivileges();
	}

	public synchronized CustomRole findSRoleBySRoleID(long id) {
		return sRoles.get(id);
	}

	public synchronized List findAllSRole() {
		return new ArrayList<CustomRole>(sRoles.values());
	}

	public synchronized CustomRole findSRoleBySRoleName(String roleName) {
		for (Iterator<CustomRole> it = sRoles.values().iterator(); it.hasNext(); ) {
			CustomRole role = it.next();
			// The first role in id order with that name is returned.
			if (ComparatorUtils.equals(role.getRolename(), roleName)) {
				return role;
			}
		}
		return null;
	}

	public synchronized boolean updateSRoleName(long id, String roleName) {
		CustomRole role = sRoles.get(id);
		if (role == null) {
			return false;
		}
		role.setRolename(roleName);
		writeSRoles();
		return true;
	}

	/**
	 * @return the names of the role's users; this store keeps users by name only, so the blurry
	 * form is the same set
	 */
	public synchronized Set findUserSetBySRoleId(long id, boolean blurry) {
		// Names come out in order of their membership row ids, and a name is listed once.
		Set<String> names = new LinkedHashSet<String>();
		for (Iterator<TableDataSRole_User> it = sRoleUsers.values().iterator(); it.hasNext(); ) {
			TableDataSRole_User user = it.next();
			if (user.getsRoleId() == id) {
				names.add(user.getUserName());
			}
		}
		return names;
	}

	/**
	 * Adds the users, by name or by id, that the role does not have yet.
	 */
	public synchronized void addUsersToSRole(CustomRole role, Set userNames) {
		// had starts with the role's current names, so names already in the role and repeats in
		// the input are both skipped.
		Set had = findUserSetBySRoleId(role.getId(), false);
		for (Iterator it = userNames.iterator(); it.hasNext(); ) {
			String name = userNameOf(it.next());
			if (had.add(name)) {
				// Each new member takes the next id in turn, so ids rise in the order the input
				// set gives the names.
				long id = nextId(sRoleUsers);
				sRoleUsers.put(id, new TableDataSRole_User(id, role.getId(), name));
			}
		}
		writeSRoles();
	}

	public synchronized void removeUsersFromSRole(CustomRole role, Set users) {
		Set<String> names = new HashSet<String>();
		for (Iterator it = users.iterator(); it.hasNext(); ) {
			names.add(userNameOf(it.next()));
		}
		// Only rows of this role are removed; the same name in other roles stays.
		for (Iterator<TableDataSRole_User> it = sRoleUsers.values().iterator(); it.hasNext(); ) {
			TableDataSRole_User user = it.next();
			if (user.getsRoleId() == role.getId() && names.contains(user.getUserName())) {
				it.remove();
			}
		}
		writeSRoles();
	}

	/**
	 * Makes the users, by name, the role's only users.
	 */
	public synchronized void updateUsersFromSRole(CustomRole role, Set userNames) {
		// Removes all current members and then adds the given ones, so kept members get new
		// membership ids, and the tables are written twice.
		removeUsersFromSRole(role, findUserSetBySRoleId(role.getId(), false));
		addUsersToSRole(role, userNames);
	}

	public synchronized Set findEntryPrivilegesBySRoleId(long id) {
		return entriesOf(sRoleEntries, id);
	}

	public synchronized Set findModulePrivilegesBySRoleId(long id) {
		return idsOf(sRoleModules, id);
	}

	public synchronized Set findPrivilegesByCustomRoleIDWithPlateName(long id, String plateName) {
		return idsOf(plate(sRolePlates, plateName), id);
	}

	public synchronized boolean updateSRoleEntryPrivileges(long id, List privileges, List otherPrivileges) {
		if (!sRoles.containsKey(id)) {
			return false;
		}
		updateEntries(sRoleEntries, false, id, privileges, otherPrivileges);
		writeSRolePrivileges();
		return true;
	}

	public synchronized boolean updateSRoleModulePrivileges(long id, List privileges, List otherPrivileges) {
		if (!sRoles.containsKey(id)) {
			return false;
		}
		updateIds(sRoleModules, false, id, MODULE_TYPE, privileges, otherPrivileges);
		writeSRolePrivileges();
		return true;
	}

	public synchronized boolean updateCustomRolePlatePrivileges(long id, List privileges, List otherPrivileges, String plateName) {
		if (!sRoles.containsKey(id)) {
			return false;
		}
		updateIds(plate(sRolePlates, plateName), false, id, MODULE_TYPE, privileges, otherPrivileges);
		writeSRolePrivileges();
		return true;
	}

	// ---- BI shares

	/**
	 * Keeps the share under the id of an equal one, if there is one, else under a new id.
	 */
	public synchronized void saveOrUpdateShare(BISharedAbstractNode node) throws Exception {
		// Any node that is not a company-role node is cast to a custom-role node, so a node of
		// another type fails the cast.
		if (node instanceof BISharedCompanyRoleNode) {
			saveOrUpdate(shareCompanyRoles, (BISharedCompanyRoleNode) node);
		} else {
			saveOrUpdate(shareCustomRoles, (BISharedCustomRoleNode) node);
		}
		writeShares();
	}

	public synchronized void saveOrUpdateShare(BISharedSwitchNode node) throws Exception {
		saveOrUpdate(shareSwitches, node);
		writeShares();
	}

	private static <T extends com.fr.data.dao.DAOBean> void saveOrUpdate(Map<Long, T> map, T node) {
		// Each stored node equal by properties hands its id over, so with several matches the last
		// one in id order wins. Putting the node under that id then replaces the old equal node.
		for (Iterator<T> it = map.values().iterator(); it.hasNext(); ) {
			T old = it.next();
			if (old.equals4Properties(node)) {
				node.setId(old.getId());
			}
		}
		// With no equal node, a negative id gets a new one, while an id of zero or more is kept as
		// given.
		if (node.getId() < 0) {
			node.setId(nextId(map));
		}
		map.put(node.getId(), node);
	}

	public synchronized List findAllShare() {
		// Only the switch nodes are returned; the role shares are found by role or by node id.
		return new ArrayList<BISharedSwitchNode>(shareSwitches.values());
	}

	public synchronized List findSharedByCompanyRoleID(long roleId) {
		return sharesOf(shareCompanyRoles, roleId, false);
	}

	public synchronized List findSharedByCustomRoleID(long roleId) {
		return sharesOf(shareCustomRoles, roleId, false);
	}

	public synchronized List findSharedCompanyRoleByNodeID(long bid) {
		return sharesOf(shareCompanyRoles, bid, true);
	}

	public synchronized List findSharedCustomRoleByNodeID(long bid) {
		return sharesOf(shareCustomRoles, bid, true);
	}

	public synchronized List findSharedSwitchByNodeID(long bid) {
		List<BISharedSwitchNode> nodes = new ArrayList<BISharedSwitchNode>();
		for (Iterator<BISharedSwitchNode> it = shareSwitches.values().iterator(); it.hasNext(); ) {
			BISharedSwitchNode node = it.next();
			if (node.getBid() == bid) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	private static List sharesOf(Map<Long, ? extends BISharedAbstractNode> map, long id, boolean byBid) {
		List<BISharedAbstractNode> nodes = new ArrayList<BISharedAbstractNode>();
		for (Iterator<? extends BISharedAbstractNode> it = map.values().iterator(); it.hasNext(); ) {
			BISharedAbstractNode node = it.next();
			// byBid picks the shared node's id as the key to match, otherwise the role id.
			if ((byBid ? node.getBid() : node.getRoleId()) == id) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public synchronized void deleteShareByNodeID(long bid) {
		// Each of the three calls writes all three share tables, so the tables are written three
		// times.
		deleteSharedCompanyRoleByNodeID(bid);
		deleteSharedCustomRoleByNodeID(bid);
		deleteSharedSwitchByNodeID(bid);
	}

	public synchronized void deleteSharedCompanyRoleByNodeID(long bid) {
		shareCompanyRoles.values().removeIf(node -> node.getBid() == bid);
		writeShares();
	}

	public synchronized void deleteSharedCustomRoleByNodeID(long bid) {
		shareCustomRoles.values().removeIf(node -> node.getBid() == bid);
		writeShares();
	}

	public synchronized void deleteSharedSwitchByNodeID(long bid) {
		shareSwitches.values().removeIf(node -> node.getBid() == bid);
		writeShares();
	}

	// ---- tasks of the users

	/**
	 * Keeps the link of the task to the user, by the user's name, under a new id.
	 */
	public synchronized void saveTask(TaskInfoUser node) {
		// A new id is taken even when the node already has one, and the id is set on the caller's
		// node.
		node.setId(nextId(tasks));
		// The user id is stored as the user's name, so an id outside the synced users stores a
		// null name.
		tasks.put(node.getId(), new TableDataTask(node.getId(), getUserName(node.getUserID()), node.getTaskInfoID()));
		// The whole task map is written back after every change.
		TableDataDAOControl.getInstance().writeTaskMap(tasks.entrySet().iterator());
	}

	/**
	 * @return the links of the task of that id, or of the user of that id
	 */
	public synchronized List findTasks(long id, boolean byTask) {
		List<TaskInfoUser> nodes = new ArrayList<TaskInfoUser>();
		for (Iterator<TableDataTask> it = tasks.values().iterator(); it.hasNext(); ) {
			TableDataTask task = it.next();
			// When matching by user, the id is turned into a name and compared with the stored
			// name, so links follow a user's name even if the data set changes their place.
			if (byTask ? task.getTaskInfoId() == id : ComparatorUtils.equals(task.getUserName(), getUserName(id))) {
				TaskInfoUser node = new TaskInfoUser();
				node.setId(task.getId());
				node.setTaskInfoID(task.getTaskInfoId());
				// The stored name is turned back into the current id, which is -1 for a name no
				// longer in the data set.
				node.setUserID(getUserId(task.getUserName()));
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * @return whether there was a link of that id
	 */
	public synchronized boolean deleteTask(long id) {
		boolean had = tasks.remove(id) != null;
		// The map is written even when no link had that id.
		TableDataDAOControl.getInstance().writeTaskMap(tasks.entrySet().iterator());
		return had;
	}

	// ---- privileges

	private static void removeRolePrivileges(Map<Long, RoleEntryPrivilege> map, long roleId) {
		// Removing through the values view takes the rows out of the map itself.
		map.values().removeIf(privilege -> privilege.getRoleId() == roleId);
	}

	private static Set entriesOf(Map<Long, RoleEntryPrivilege> map, long roleId) {
		Set<EntryTypeAndID> entries = new LinkedHashSet<EntryTypeAndID>();
		for (Iterator<RoleEntryPrivilege> it = map.values().iterator(); it.hasNext(); ) {
			RoleEntryPrivilege privilege = it.next();
			if (privilege.getRoleId() == roleId) {
				// EntryTypeAndID is equal on type and id, so rows repeating one entry give one
				// element.
				entries.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid()));
			}
		}
		return entries;
	}

	private static Set idsOf(Map<Long, RoleEntryPrivilege> map, long roleId) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (Iterator<RoleEntryPrivilege> it = map.values().iterator(); it.hasNext(); ) {
			RoleEntryPrivilege privilege = it.next();
			if (privilege.getRoleId() == roleId) {
				ids.add(privilege.getEntryid());
			}
		}
		return ids;
	}

	private static void updateEntries(Map<Long, RoleEntryPrivilege> map, boolean company, long roleId, List added, List removed) {
		Set had = entriesOf(map, roleId);
		for (int i = 0; added != null && i < added.size(); i++) {
			EntryTypeAndID entry = (EntryTypeAndID) added.get(i);
			// Entries the role already has are skipped, so a role holds at most one row per entry.
			if (had.add(entry)) {
				put(map, createPrivilege(company, roleId, entry.getType(), entry.getId()));
			}
		}
		// Removals match by EntryTypeAndID equality, so the second list must hold EntryTypeAndID
		// items; a null list removes nothing.
		final Set gone = removed == null ? new HashSet() : new HashSet(removed);
		map.values().removeIf(privilege -> privilege.getRoleId() == roleId
				&& gone.contains(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryid())));
	}

	private static void updateIds(Map<Long, RoleEntryPrivilege> map, boolean company, long roleId, int type, List added, List removed) {
		Set had = idsOf(map, roleId);
		for (int i = 0; added != null && i < added.size(); i++) {
			// Items are parsed through toString, so a Long, an Integer or a string of digits all
			// give the same id, while other text throws.
			Long id = Long.valueOf(added.get(i).toString());
			if (had.add(id)) {
				put(map, createPrivilege(company, roleId, type, id.longValue()));
			}
		}
		final Set<Long> gone = new HashSet<Long>();
		for (int i = 0; removed != null && i < removed.size(); i++) {
			gone.add(Long.valueOf(removed.get(i).toString()));
		}
		// Runs after the adds, so an id in both lists ends up removed.
		map.values().removeIf(privilege -> privilege.getRoleId() == roleId && gone.contains(privilege.getEntryid()));
	}

	private static void put(Map<Long, RoleEntryPrivilege> map, RoleEntryPrivilege privilege) {
		// The id is taken after each earlier put, so several adds in one call get consecutive ids.
		privilege.setId(nextId(map));
		map.put(privilege.getId(), privilege);
	}

	// ---- writing back to the control's tables

	private void writeJRoles() {
		TableDataDAOControl.getInstance().writeJRoleTableData(jRoles.entrySet().iterator());
	}

	private void writeSRoles() {
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		control.writeSRoleTableData(sRoles.entrySet().iterator());
		// The membership table goes out with the role table, so each custom-role change rewrites
		// both.
		control.writeSRole_UserTableData(sRoleUsers.entrySet().iterator());
	}

	private void writeJRolePrivileges() {
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		control.writeJRoleEnrtyPrivilegeTableData(jRoleEntries.entrySet().iterator());
		control.writeJRole_ModulePrivilegeTableData(jRoleModules.entrySet().iterator());
		// Every plate map is written, empty ones included, under its plate name.
		for (Iterator<Map.Entry<String, Map<Long, RoleEntryPrivilege>>> it = jRolePlates.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Map<Long, RoleEntryPrivilege>> entry = it.next();
			control.writeJRole_PlatePrivilegeTableData(entry.getValue().entrySet().iterator(), entry.getKey());
		}
	}

	private void writeSRolePrivileges() {
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		control.writeSRoleEnrtyPrivilegeTableData(sRoleEntries.entrySet().iterator());
		control.writeSRole_ModulePrivilegeTableData(sRoleModules.entrySet().iterator());
		for (Iterator<Map.Entry<String, Map<Long, RoleEntryPrivilege>>> it = sRolePlates.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Map<Long, RoleEntryPrivilege>> entry = it.next();
			control.writeSRole_PlatePrivilegeTableData(entry.getValue().entrySet().iterator(), entry.getKey());
		}
	}

	private void writeShares() {
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		try {
			control.writeTableDataBIShareMap(shareSwitches.entrySet().iterator());
			control.writeTableDataBIShareCompanyRoleMap(shareCompanyRoles.entrySet().iterator());
			control.writeTableDataBIShareCustomRoleMap(shareCustomRoles.entrySet().iterator());
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
}
