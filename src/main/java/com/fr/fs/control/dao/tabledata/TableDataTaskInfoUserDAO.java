package com.fr.fs.control.dao.tabledata;

import com.fr.fs.control.dao.TaskInfoUserDAO;

/**
 * The table-data store of the tasks.
 */
public class TableDataTaskInfoUserDAO implements TaskInfoUserDAO {
	private static TableDataTaskInfoUserDAO instance;

	private TableDataTaskInfoUserDAO() {
	}

	public static synchronized TableDataTaskInfoUserDAO getInstance() {
		if (instance == null) {
			instance = new TableDataTaskInfoUserDAO();
		}
		return instance;
	}
}
