package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.fs.dao.FSDAOManager;

/**
 * The platform's data: made ready once for each environment.
 */
public class FSContext {
	private static boolean initialized = false;

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				// An environment change makes the next initData run again, against the new
				// environment.
				initialized = false;
			}
		});
	}

	private FSContext() {
	}

	public static boolean isUseFS() {
		return FSConfig.getInstance().isUseFS();
	}

	/**
	 * Makes the platform's database ready, its tables checked, when that was not done yet.
	 */
	public static synchronized void initData() {
		if (!initialized) {
			// Called only for what getting the manager does; the returned manager is not kept.
			FSDAOManager.getJDBCDAOManager();
			initialized = true;
		}
	}
}
