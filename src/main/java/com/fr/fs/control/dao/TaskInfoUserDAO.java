package com.fr.fs.control.dao;

import com.fr.fs.dao.TaskInfoUser;

import java.util.List;

/**
 * The tasks of the users: links of a task to a user who takes part in it.
 */
public interface TaskInfoUserDAO {

	/**
	 * Keeps the link under a new id.
	 */
	public void save(TaskInfoUser taskInfoUser) throws Exception;

	/**
	 * @return the links of the task
	 */
	public List findByTaskId(Long taskInfoID) throws Exception;

	/**
	 * @return the links of the user
	 */
	public List findByUserId(long userID) throws Exception;

	/**
	 * @return whether there was a link of that id
	 */
	public boolean deleteByID(long id) throws Exception;
}
