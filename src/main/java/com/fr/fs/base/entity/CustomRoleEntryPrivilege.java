package com.fr.fs.base.entity;

/**
 * A custom role's right to one entry.
 */
public class CustomRoleEntryPrivilege extends RoleEntryPrivilege {

	public CustomRoleEntryPrivilege() {
	}

	/**
	 * Kept apart from company roles' rights by class, which RoleEntryPrivilege's equality
	 * compares.
	 */
	public CustomRoleEntryPrivilege(long roleId, int type, long entryid) {
		super(roleId, type, entryid);
	}
}
