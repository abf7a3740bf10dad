/*
 * Reads and writes platform users through FSDAO sessions, as one lazily created shared instance. A
 * user's department and post come from the user row itself.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.dao.FSDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The users in the platform's database.
 */
public class HSQLUserDAO extends FSDAO implements UserDAO {
	private static HSQLUserDAO instance;

	private HSQLUserDAO() {
	}

	public static synchronized HSQLUserDAO getInstance() {
		if (instance == null) {
			instance = new HSQLUserDAO();
		}
		return instance;
	}

	public void save(User user) throws Exception {
		createSession().save(user);
	}

	public User findByID(long id) throws Exception {
		return (User) createSession().load(User.class, id);
	}

	public User findByUserName(String userName) throws Exception {
		List users = createSession().listByFieldValue(User.class, "username", userName);
		// When several rows share the name, the first one the session lists wins. No match gives
		// null.
		return users.isEmpty() ? null : (User) users.get(0);
	}

	/**
	 * @return the one pair of the user's department and post, when the user has both
	 */
	public List findDepartmentsAndPosts(long userID) throws Exception {
		List<long[]> pairs = new ArrayList<long[]>();
		User user = findByID(userID);
		// A negative department id or post id counts as unset, and then the list stays empty. A
		// user with department 3 and post 8 gives the single pair {3, 8}.
		if (user != null && user.getDepartmentId() >= 0 && user.getPostId() >= 0) {
			pairs.add(new long[]{user.getDepartmentId(), user.getPostId()});
		}
		return pairs;
	}
}
