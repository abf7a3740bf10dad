package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CustomRole;

import java.util.List;
import java.util.Set;

/**
 * The custom roles, their users and their privileges: entries (EntryTypeAndID), modules and plate
 * items (ids).
 */
public interface CustomRoleDAO {

	public void save(CustomRole role) throws Exception;

	public boolean delete(CustomRole role) throws Exception;

	public boolean deleteByID(long id) throws Exception;

	public CustomRole findByID(long id) throws Exception;

	/**
	 * Returns false when no role has that id.
	 */
	public boolean updateRoleName(long id, String roleName) throws Exception;

	public List findAll() throws Exception;

	public CustomRole findByRoleName(String roleName) throws Exception;

	/**
	 * The role's users; what blurry changes is left to each store.
	 */
	public Set getUserSet(long id, boolean blurry) throws Exception;

	public void addUsers(long id, Set users) throws Exception;

	public void removeUsers(long id, Set users) throws Exception;

	/**
	 * Replaces the whole user set, unlike addUsers and removeUsers, which touch only the users
	 * named.
	 */
	public void updateUsers(long id, Set users) throws Exception;

	public Set getEntryPrivileges(long id) throws Exception;

	public Set getModulePrivileges(long id) throws Exception;

	public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception;

	/**
	 * Gives the role the privileges of the first list and takes those of the second.
	 */
	public void updateEntryPrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception;

	/**
	 * Same add-then-take rule as updateEntryPrivileges, over module ids.
	 */
	public void updateModulePrivileges(long customRoleID, List privileges, List otherPrivileges) throws Exception;

	/**
	 * Same rule again, over the item ids of the named plate.
	 */
	public void updatePlatePrivileges(long customRoleID, List privileges, List otherPrivileges, String plateName) throws Exception;
}
