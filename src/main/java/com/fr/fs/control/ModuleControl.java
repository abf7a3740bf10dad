package com.fr.fs.control;

/**
 * The platform's management modules and who may use them: the super manager, and the users whose
 * roles have the module.
 */
public class ModuleControl {
	public static final long REPORT_MANAGER = 1;
	public static final long PRIVILEGE_MANAGER = 2;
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

	private boolean hasModulePrivilege(long userID, long moduleID) throws Exception {
		UserControl users = UserControl.getInstance();
		return userID == users.getSuperManagerID() || users.getModulePrivileges(userID).contains(Long.valueOf(moduleID));
	}
}
