package com.fr.bi.model;

/**
 * A field a model asks for: its name and its kind, 0 a value field (a number the model sums), 1 a
 * name field (any field the model groups by).
 */
public class ModelSetting {
	private final String name;
	private final int type;

	/**
	 * type 0 is a value field, 1 a name field.
	 */
	public ModelSetting(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
