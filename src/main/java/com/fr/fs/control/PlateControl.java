package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.UserCache;

/**
 * The plates of the platform and what of them each user may use.
 */
public class PlateControl {
	private static PlateControl instance;

	private PlateControl() {
	}

	public static synchronized PlateControl getInstance() {
		if (instance == null) {
			instance = new PlateControl();
		}
		return instance;
	}

	/**
	 * @return the ids of the plate's items the user may use: all of them for the super manager, else
	 * those of the user's roles
	 */
	public JSONArray showPlateRoot(long userID, String plateName) throws Exception {
		return new JSONArray(UserCache.getAllPlatePrivileges(userID, plateName));
	}
}
