/*
 * A favourite that one user keeps, with the entry named by its type and entryid; two nodes match
 * only when userId, type and entryid are all equal.
 */
package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * An entry a user keeps among the favourites.
 */
public class FavoriteNode extends DAOBean {
	private long userId;
	private int type;
	private long entryid;

	public FavoriteNode() {
	}

	public FavoriteNode(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getEntryid() {
		return entryid;
	}

	public void setEntryid(long entryid) {
		this.entryid = entryid;
	}

	public boolean equals4Properties(Object o) {
		if (!(o instanceof FavoriteNode)) {
			return false;
		}
		FavoriteNode other = (FavoriteNode) o;
		return userId == other.userId
				&& type == other.type
				&& entryid == other.entryid;
	}

	protected int hashCode4Properties() {
		// Each long is folded into an int from its high and low halves, then combined with 31;
		// userId 1, type 2, entryid 3 gives (31*1+2)*31+3 = 1026.
		int result = (int) (userId ^ (userId >>> 32));
		result = 31 * result + type;
		result = 31 * result + (int) (entryid ^ (entryid >>> 32));
		return result;
	}
}
