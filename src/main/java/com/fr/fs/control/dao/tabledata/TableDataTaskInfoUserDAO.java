/*
 * Keeps the task links of the table-data store in TableDataSyncDB. After each save or delete it
 * writes FSConfig back through the current environment so the change is kept, while reads go to
 * the sync store without writing. findByTaskId and findByUserId share one lookup, whose flag tells
 * whether the number is a task id (true) or a user id (false).
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.dao.TaskInfoUser;

import java.util.List;

/**
 * The table-data store of the tasks: the links, by user name, kept in fsconfig.xml.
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

	public void save(TaskInfoUser taskInfoUser) throws Exception {
		TableDataSyncDB.getInstance().saveTask(taskInfoUser);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

	public List findByTaskId(Long taskInfoID) throws Exception {
		// taskInfoID is unboxed here, so a null id throws NullPointerException.
		return TableDataSyncDB.getInstance().findTasks(taskInfoID.longValue(), true);
	}

	public List findByUserId(long userID) throws Exception {
		return TableDataSyncDB.getInstance().findTasks(userID, false);
	}

	public boolean deleteByID(long id) throws Exception {
		boolean had = TableDataSyncDB.getInstance().deleteTask(id);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
		return had;
	}
}
