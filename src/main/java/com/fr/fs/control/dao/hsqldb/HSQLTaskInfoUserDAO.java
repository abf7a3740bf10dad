package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.dao.FSDAO;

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
}
