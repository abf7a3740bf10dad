package com.fr.fs.base.entity;

/**
 * A company role's right to one entry.
 */
public class CompanyRoleEntryPrivilege extends RoleEntryPrivilege {

	public CompanyRoleEntryPrivilege() {
	}

	/**
	 * Kept apart from custom roles' rights by class, which RoleEntryPrivilege's equality compares.
	 */
	public CompanyRoleEntryPrivilege(long roleId, int type, long entryid) {
		super(roleId, type, entryid);
	}
}
