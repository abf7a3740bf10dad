package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.control.dao.CustomRoleDAO;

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

	/**
	 * @return the ids of the plate's items the user may use: all of them for the super manager, else
	 * those of the custom roles the user is in
	 */
	public JSONArray showPlateRoot(long userID, String plateName) throws Exception {
		Set<Long> ids = new TreeSet<Long>();
		if (userID == UserControl.getInstance().getSuperManagerID()) {
			List all = PlateFactory.getPlateWithPlateName(plateName).getAllPrivilegesID();
			for (int i = 0; i < all.size(); i++) {
				ids.add(Long.valueOf(all.get(i).toString()));
			}
		} else {
			CustomRoleDAO dao = FSConfig.getInstance().getControl().getCustomRoleDAO();
			List roles = dao.findAll();
			String userName = UserControl.getInstance().getUser(userID) == null ? null : UserControl.getInstance().getUser(userID).getUsername();
			for (int i = 0; i < roles.size(); i++) {
				long roleID = ((CustomRole) roles.get(i)).getId();
				Set users = dao.getUserSet(roleID, false);
				if (users.contains(Long.valueOf(userID)) || users.contains(userName)) {
					for (Object id : dao.getPrivilegesWithPlateName(roleID, plateName)) {
						ids.add(Long.valueOf(id.toString()));
					}
				}
			}
		}
		return new JSONArray(ids);
	}
}
