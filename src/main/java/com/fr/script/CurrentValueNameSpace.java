package com.fr.script;

/**
 * Gives the value of the cell or element at hand under the name "$$$".
 */
public class CurrentValueNameSpace extends AbstractNameSpace {
	private final Object value;

	public CurrentValueNameSpace(Object value) {
		this.value = value;
	}

	public Object getVariable(Object name, Calculator calculator) {
		// Only the exact name "$$$" is known. A null value counts as not known, so the search goes
		// on.
		return "$$$".equals(name) ? value : null;
	}
}
