/*
 * Keeps the links between tasks and users in the platform database through FSDAO sessions, as one
 * lazily created shared instance. Links are looked up by their taskInfoID or userID field. They
 * are deleted by their own id, and the session's delete result becomes the return value.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.dao.FSDAO;
import com.fr.fs.dao.TaskInfoUser;

import java.util.List;

/**
 * The tasks of the users in the platform's database.
 */
public class HSQLTaskInfoUserDAO extends FSDAO implements TaskInfoUserDAO {
	private static HSQLTaskInfoUserDAO instance;

	private HSQLTaskInfoUserDAO() {
	}

	public static synchronized HSQLTaskInfoUserDAO getInstance() {
		if (instance == null) {
			instance = new HSQLTaskInfoUserDAO();
		}
		return instance;
	}

	public void save(TaskInfoUser taskInfoUser) throws Exception {
		createSession().save(taskInfoUser);
	}

	public List findByTaskId(Long taskInfoID) throws Exception {
		return createSession().listByFieldValue(TaskInfoUser.class, "taskInfoID", taskInfoID);
	}

	public List findByUserId(long userID) throws Exception {
		return createSession().listByFieldValue(TaskInfoUser.class, "userID", Long.valueOf(userID));
	}

	public boolean deleteByID(long id) throws Exception {
		return createSession().delete(TaskInfoUser.class, id);
	}
}
