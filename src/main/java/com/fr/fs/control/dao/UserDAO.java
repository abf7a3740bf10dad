package com.fr.fs.control.dao;

import com.fr.fs.base.entity.User;

import java.util.List;

/**
 * The users of the platform.
 */
public interface UserDAO {

	/**
	 * Saves a new user and gives it its id.
	 */
	public void save(User user) throws Exception;

	/**
	 * @return the user of that id, or null
	 */
	public User findByID(long id) throws Exception;

	/**
	 * @return the user of that name, or null
	 */
	public User findByUserName(String userName) throws Exception;

	/**
	 * @return the department and post ids, in pairs ({department, post}), that the user holds
	 */
	public List findDepartmentsAndPosts(long userID) throws Exception;
}
