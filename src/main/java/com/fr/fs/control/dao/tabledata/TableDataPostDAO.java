package com.fr.fs.control.dao.tabledata;

import com.fr.fs.control.dao.PostDAO;

/**
 * The table-data store of the posts.
 */
public class TableDataPostDAO implements PostDAO {
	private static TableDataPostDAO instance;

	private TableDataPostDAO() {
	}

	public static synchronized TableDataPostDAO getInstance() {
		if (instance == null) {
			instance = new TableDataPostDAO();
		}
		return instance;
	}
}
