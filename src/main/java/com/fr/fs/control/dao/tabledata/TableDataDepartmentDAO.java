/*
 * Serves the departments of the table-data store through one lazily made instance, whose findAll
 * reads them from the TableDataSyncDB instance.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.DepartmentDAO;

import java.util.List;

/**
 * The departments of the table-data store: those of the synced data set.
 */
public class TableDataDepartmentDAO implements DepartmentDAO {
	private static TableDataDepartmentDAO instance;

	private TableDataDepartmentDAO() {
	}

	/**
	 * Synchronized so that threads calling at the same time still share the same instance.
	 */
	public static synchronized TableDataDepartmentDAO getInstance() {
		if (instance == null) {
			instance = new TableDataDepartmentDAO();
		}
		return instance;
	}

	public List findAll() throws Exception {
		return TableDataSyncDB.getInstance().findAllDepartment();
	}
}
