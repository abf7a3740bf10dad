package com.fr.fs.privilege.auth;

import com.fr.base.core.ComparatorUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;

/**
 * Checks a user name and password against the users of the active store.
 */
public class UserNamePassWordFSAuthenticationProvider {
	private static UserNamePassWordFSAuthenticationProvider instance;

	private UserNamePassWordFSAuthenticationProvider() {
	}

	/**
	 * Locked so that the instance is made only once, even when threads ask at the same time.
	 */
	public static synchronized UserNamePassWordFSAuthenticationProvider getInstance() {
		if (instance == null) {
			instance = new UserNamePassWordFSAuthenticationProvider();
		}
		return instance;
	}

	/**
	 * @return the user's authentication when a user of that name has that password, else a failure
	 */
	public AuthenticateResult authenticate(String userName, String password) throws Exception {
		// A null name fails without asking the store. The user comes from whichever UserDAO the
		// control holds at the time.
		User user = userName == null ? null : FSConfig.getInstance().getControl().getUserDAO().findByUserName(userName);
		// The password is compared with the stored value by ComparatorUtils.equals. A missing user
		// or a different password gives a failed result, not an exception.
		return new AuthenticateResult(user != null && ComparatorUtils.equals(user.getPassword(), password) ? new FSAuthentication(user) : null);
	}
}
