/*
 * Declares the storage operations for company roles. Each role has a long id and is tied to a
 * department and a post. The operations save and delete roles, find them by post, by department or
 * by both, and read and change their three kinds of privileges. Each privilege update takes one
 * list to grant and one to revoke, so a single call can do both.
 */
package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;

import java.util.List;
import java.util.Set;

/**
 * The company roles and their privileges: entries (EntryTypeAndID), modules and plate items (ids).
 */
public interface CompanyRoleDAO {

	public void save(CompanyRole role) throws Exception;

	public boolean delete(CompanyRole role) throws Exception;

	public boolean deleteByID(long id) throws Exception;

	public boolean update(long id, Department department, Post post) throws Exception;

	public CompanyRole findByID(long id) throws Exception;

	public List findAll() throws Exception;

	public List findByPost(Post post) throws Exception;

	public List findByDepartMent(Department department) throws Exception;

	/**
	 * Takes the post and the departments as boxed ids. The database store returns null when either
	 * one is null.
	 */
	public List findByPostAndDepartment(Long post, Long[] departments) throws Exception;

	public Set getEntryPrivileges(long id) throws Exception;

	public Set getModulePrivileges(long id) throws Exception;

	public Set getPrivilegesWithPlateName(long id, String plateName) throws Exception;

	/**
	 * Gives the role the privileges of the first list and takes those of the second.
	 */
	public void updateEntryPrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception;

	public void updateModulePrivileges(long companyRoleID, List privileges, List otherPrivileges) throws Exception;

	public void updatePlatePrivileges(long companyRoleID, List privileges, List otherPrivileges, String plateName) throws Exception;
}
