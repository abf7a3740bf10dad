package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.cache.UserCache;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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

	private static void addAll(Set<Long> ids, Set values) {
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			ids.add(Long.valueOf(it.next().toString()));
		}
	}

	/**
	 * @return the ids of the plate's items the user may use: all of them for the super manager, else
	 * those of the user's roles
	 */
	public JSONArray showPlateRoot(long userID, String plateName) throws Exception {
		Set<Long> ids = new TreeSet<Long>();
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			List all = PlateFactory.getPlateWithPlateName(plateName).getAllPrivilegesID();
			for (int i = 0; i < all.size(); i++) {
				ids.add(Long.valueOf(all.get(i).toString()));
			}
		} else {
			Control control = FSConfig.getInstance().getControl();
			for (Iterator it = UserCache.getAllCompanyRoleIDs(userID).iterator(); it.hasNext(); ) {
				addAll(ids, control.getCompanyRoleDAO().getPrivilegesWithPlateName(((Long) it.next()).longValue(), plateName));
			}
			for (Iterator it = UserCache.getAllCustomRoleIDs(userID).iterator(); it.hasNext(); ) {
				addAll(ids, control.getCustomRoleDAO().getPrivilegesWithPlateName(((Long) it.next()).longValue(), plateName));
			}
		}
		return new JSONArray(ids);
	}
}
