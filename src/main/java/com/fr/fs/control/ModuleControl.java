package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.PlateFactory;
import com.fr.fs.web.FSConstants;

/**
 * The platform's management modules and who may use them: the super manager, and the users whose
 * roles have the module.
 */
public class ModuleControl {
	public static final long REPORT_MANAGER = 1;
	public static final long PRIVILEGE_MANAGER = 2;
	/**
	 * The process plate's management: saving and removing processes.
	 */
	public static final long PROCESS_MANAGER = 3;
	/**
	 * The BI plate's management: the BI data packages.
	 */
	public static final long BI_MANAGER = 4;
	/**
	 * MODULES, MODULE_NAMES and MODULE_PLATES are parallel: index i describes one module, so all
	 * three must keep the same length and order. The ids are what roles store, so changing a value
	 * changes which roles hold that module.
	 */
	private static final long[] MODULES = {REPORT_MANAGER, PRIVILEGE_MANAGER, PROCESS_MANAGER, BI_MANAGER};
	private static final String[] MODULE_NAMES = {"Report Manager", "Privilege Manager", "Process Manager", "BI Manager"};
	/**
	 * The plate that owns each module, none for the platform's own: a module shows while its
	 * plate is registered.
	 */
	private static final String[] MODULE_PLATES = {null, null, FSConstants.PLATE.PROCESS, FSConstants.PLATE.BIS};
	private static ModuleControl instance;

	private ModuleControl() {
	}

	public static synchronized ModuleControl getInstance() {
		if (instance == null) {
			instance = new ModuleControl();
		}
		return instance;
	}

	/**
	 * @return whether the user may manage the report catalogue
	 */
	public boolean hasReportManagerModulePrivilege(long userID) throws Exception {
		return hasModulePrivilege(userID, REPORT_MANAGER);
	}

	/**
	 * @return whether the user may manage the roles and their privileges
	 */
	public boolean hasCustomModulePrivilege(long userID) throws Exception {
		return hasModulePrivilege(userID, PRIVILEGE_MANAGER);
	}

	/**
	 * @return whether the user may save and remove processes
	 */
	public boolean hasProcessManagerModulePrivilege(long userID) throws Exception {
		return hasModulePrivilege(userID, PROCESS_MANAGER);
	}

	/**
	 * @return whether the user may manage the BI data packages
	 */
	public boolean hasBIManagerPrivilege(long userID) throws Exception {
		return hasModulePrivilege(userID, BI_MANAGER);
	}

	/**
	 * @return the modules the user may use: [{id, text}]
	 */
	public JSONArray getModuleRootShowInfo(long userID) throws Exception {
		JSONArray modules = new JSONArray();
		for (int i = 0; i < MODULES.length; i++) {
			// A module of a missing plate is left out even for the super manager. Plate-less
			// modules skip the plate check.
			if ((MODULE_PLATES[i] == null || PlateFactory.containsPlate(MODULE_PLATES[i])) && hasModulePrivilege(userID, MODULES[i])) {
				modules.put(new JSONObject().put("id", MODULES[i]).put("text", MODULE_NAMES[i]));
			}
		}
		return modules;
	}

	private boolean hasModulePrivilege(long userID, long moduleID) throws Exception {
		UserControl users = UserControl.getInstance();
		// The super manager passes without reading any role. The id is boxed to Long, so a
		// privilege set holding other number types would not match.
		return userID == users.getSuperManagerID() || users.getModulePrivileges(userID).contains(Long.valueOf(moduleID));
	}
}
