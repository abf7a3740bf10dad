package com.fr.base;

/**
 * A parameter of a template: its name and its value.
 */
public class Parameter implements Cloneable, java.io.Serializable {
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
		// The name only: equal parameters have equal names, so it agrees with equals.
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * @return a copy whose value is copied too where it can be cloned
	 */
	public Object clone() throws CloneNotSupportedException {
		Parameter cloned = (Parameter) super.clone();
		// super.clone shares the value; replacing it with its clone keeps the copy from sharing
		// it.
		cloned.value = com.fr.base.core.BaseCoreUtils.cloneObject(value);
		return cloned;
	}
}
