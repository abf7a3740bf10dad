package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.dao.UserDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the table-data store: the rows of its synced data set, which it does not write.
 */
public class TableDataUserDAO implements UserDAO {
	private static TableDataUserDAO instance;

	private TableDataUserDAO() {
	}

	/**
	 * Locked so that the instance is made only once, even when threads ask at the same time.
	 */
	public static synchronized TableDataUserDAO getInstance() {
		if (instance == null) {
			instance = new TableDataUserDAO();
		}
		return instance;
	}

	public void save(User user) throws Exception {
		// This always throws. The users are only read from the synced data set.
		throw new UnsupportedOperationException("the users of the table-data store come from its synced data set");
	}

	public User findByID(long id) throws Exception {
		return TableDataSyncDB.getInstance().findUserByID(id);
	}

	public User findByUserName(String userName) throws Exception {
		// The name is turned into an id first, so findByID decides what an unknown name gives.
		return findByID(TableDataSyncDB.getInstance().getUserId(userName));
	}

	/**
	 * @return the department and post of each row of the user in the synced data set
	 */
	public List findDepartmentsAndPosts(long userID) throws Exception {
		User user = findByID(userID);
		// An unknown id gives an empty list, not null. The rows are then looked up by the user's
		// name.
		return user == null ? new ArrayList() : TableDataSyncDB.getInstance().findDepartmentsAndPostsOfUser(user.getUsername());
	}
}
