package com.fr.fs.control.dao.tabledata;

import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.PostDAO;

import java.util.List;

/**
 * The posts of the table-data store: those of the synced data set.
 */
public class TableDataPostDAO implements PostDAO {
	private static TableDataPostDAO instance;

	private TableDataPostDAO() {
	}

	/**
	 * Synchronized so that two first callers cannot each build an instance.
	 */
	public static synchronized TableDataPostDAO getInstance() {
		if (instance == null) {
			instance = new TableDataPostDAO();
		}
		return instance;
	}

	public List findAll() throws Exception {
		// Read from the synced data rather than from a table of this store.
		return TableDataSyncDB.getInstance().findAllPost();
	}
}
