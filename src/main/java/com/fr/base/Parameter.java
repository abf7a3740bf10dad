package com.fr.base;

/**
 * A parameter of a template: its name and its value.
 */
public class Parameter {
	private String name;
	private Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof Parameter && com.fr.base.core.ComparatorUtils.equals(((Parameter) o).name, name)
				&& com.fr.base.core.ComparatorUtils.equals(((Parameter) o).value, value);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
