package com.fr.report.cell.cellattr.core.attribute;

import java.io.Serializable;

/**
 * The key of an optional attribute of a cell, such as its widget or its highlights.
 */
public class CellElementAttribute implements Serializable {
	private final String name;

	public CellElementAttribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Keys are equal by name, not by identity, so a key rebuilt by deserialization still finds its
	 * value in OptionalAttribute.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CellElementAttribute)) {
			return false;
		}
		String other = ((CellElementAttribute) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
