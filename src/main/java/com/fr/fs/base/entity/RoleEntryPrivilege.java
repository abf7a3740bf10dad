/*
 * Shared fields, comparison and hash for a role's right to one entry, stored as roleId, entry type
 * and entryid; the company and custom subclasses map onto their own tables.
 */
package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * A role's right to one entry (or module, or plate item): the entry's type and id.
 */
public abstract class RoleEntryPrivilege extends DAOBean {
	private long roleId;
	private int type;
	private long entryid;

	protected RoleEntryPrivilege() {
	}

	protected RoleEntryPrivilege(long roleId, int type, long entryid) {
		this.roleId = roleId;
		this.type = type;
		this.entryid = entryid;
	}

	public long getRoleId() {
		return roleId;
	}

	public int getType() {
		return type;
	}

	public long getEntryid() {
		return entryid;
	}

	public boolean equals4Properties(Object o) {
		// Demanding the exact same class keeps a company privilege from ever matching a custom one
		// with equal numbers.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		RoleEntryPrivilege other = (RoleEntryPrivilege) o;
		return roleId == other.roleId && type == other.type && entryid == other.entryid;
	}

	protected int hashCode4Properties() {
		// roleId 1, type 2, entryid 3 gives 31*(31*1+2)+3 = 1026, computed as a long and cut to an
		// int.
		return (int) (31 * (31 * roleId + type) + entryid);
	}
}
