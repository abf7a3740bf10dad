package com.fr.data.dao;

import java.io.Serializable;

/**
 * An object kept in a table by its id; two beans are equal when their properties are.
 */
public abstract class DAOBean implements Cloneable, Serializable {
	/**
	 * Below 0 means not saved yet; DAOSession.save then gives it the next id.
	 */
	protected long id = -1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return whether the other object has the same properties, the id aside
	 */
	public abstract boolean equals4Properties(Object o);

	protected abstract int hashCode4Properties();

	public boolean equals(Object o) {
		// The id plays no part in equality, so a saved copy equals an unsaved one.
		return equals4Properties(o);
	}

	public int hashCode() {
		return hashCode4Properties();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
