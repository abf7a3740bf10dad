package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.PlateFactory;
import com.fr.fs.cache.UserCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

	/**
	 * @return the plate's items (its privilege objects) the user may use, by id
	 */
	public List getPlateOBList(long userID, String plateName) throws Exception {
		List items = new ArrayList();
		// Each id is cast to Long, so the set must hold Longs. Ids the factory turns into no
		// object are skipped.
		for (Iterator it = UserCache.getAllPlatePrivileges(userID, plateName).iterator(); it.hasNext(); ) {
			Object item = PlateFactory.createPrivilegeObject4Plate(((Long) it.next()).longValue(), plateName);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}
}
