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
}
