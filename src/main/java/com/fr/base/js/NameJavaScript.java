/*
 * Pairs a name, fixed once built and possibly null as in a group's unnamed script, with a script
 * that may be null.
 */
package com.fr.base.js;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * A script under a name, as a cell's hyperlinks list them.
 */
public class NameJavaScript implements Cloneable, Serializable {
	private final String name;
	private JavaScript javaScript;

	public NameJavaScript(String name, JavaScript javaScript) {
		this.name = name;
		this.javaScript = javaScript;
	}

	public String getName() {
		return name;
	}

	public JavaScript getJavaScript() {
		return javaScript;
	}

	public boolean equals(Object o) {
		return o instanceof NameJavaScript && ComparatorUtils.equals(((NameJavaScript) o).name, name)
				&& ComparatorUtils.equals(((NameJavaScript) o).javaScript, javaScript);
	}

	public int hashCode() {
		// The hash uses only the name, which equals also compares, so equal pairs hash alike.
		return name == null ? 0 : name.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		NameJavaScript cloned = (NameJavaScript) super.clone();
		// The copy gets its own clone of the script; the immutable name is shared.
		cloned.javaScript = javaScript == null ? null : (JavaScript) javaScript.clone();
		return cloned;
	}
}
