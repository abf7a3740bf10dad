package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.dao.DAOBean;

/**
 * A module of the platform that roles may be allowed to use.
 */
public class Module extends DAOBean {
	private String name;

	public Module() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only the name is compared, so two modules of one name have equal properties whatever their
	 * ids.
	 */
	public boolean equals4Properties(Object o) {
		if (!(o instanceof Module)) {
			return false;
		}
		Module other = (Module) o;
		return ComparatorUtils.equals(name, other.name);
	}

	protected int hashCode4Properties() {
		int result = (name == null ? 0 : name.hashCode());
		return result;
	}
}
