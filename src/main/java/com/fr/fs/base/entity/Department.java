/*
 * A department in the platform's store; its property comparison and hash look at the name alone,
 * so two departments with equal names, or both null, match whatever else differs.
 */
package com.fr.fs.base.entity;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.dao.DAOBean;

/**
 * A department of the company.
 */
public class Department extends DAOBean {
	private String name;

	public Department() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals4Properties(Object o) {
		if (!(o instanceof Department)) {
			return false;
		}
		Department other = (Department) o;
		return ComparatorUtils.equals(name, other.name);
	}

	protected int hashCode4Properties() {
		// A null name hashes to 0, in step with the null-tolerant name comparison above.
		int result = (name == null ? 0 : name.hashCode());
		return result;
	}
}
