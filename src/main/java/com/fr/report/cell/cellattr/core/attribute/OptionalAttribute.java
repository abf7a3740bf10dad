package com.fr.report.cell.cellattr.core.attribute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The optional attributes of a cell, by key. EMPTY_ATTR, shared by the cells that have none, holds
 * nothing and takes nothing: a cell puts a new OptionalAttribute in its place before it puts.
 */
public class OptionalAttribute implements Cloneable, Serializable {
	/**
	 * get and remove still work on it and find nothing.
	 */
	public static final OptionalAttribute EMPTY_ATTR = new OptionalAttribute() {
		public void put(CellElementAttribute key, Object value) {
			throw new UnsupportedOperationException("the empty attributes take nothing");
		}

		// Returns itself, so copies of cells without attributes keep sharing EMPTY_ATTR.
		public Object clone() {
			return this;
		}
	};

	/**
	 * Sized for a few entries.
	 */
	private HashMap<CellElementAttribute, Object> attributes = new HashMap<CellElementAttribute, Object>(2);

	public Object get(CellElementAttribute key) {
		return attributes.get(key);
	}

	public void put(CellElementAttribute key, Object value) {
		attributes.put(key, value);
	}

	public Object remove(CellElementAttribute key) {
		return attributes.remove(key);
	}

	public int size() {
		return attributes.size();
	}

	public boolean equals(Object o) {
		return o instanceof OptionalAttribute && attributes.equals(((OptionalAttribute) o).attributes);
	}

	public int hashCode() {
		return attributes.hashCode();
	}

	/**
	 * @return a copy whose values are themselves copied where they can be cloned
	 */
	public Object clone() throws CloneNotSupportedException {
		OptionalAttribute cloned = (OptionalAttribute) super.clone();
		// A new map, so puts and removes on the copy leave this one as it is.
		cloned.attributes = new HashMap<CellElementAttribute, Object>(attributes.size());
		for (Map.Entry<CellElementAttribute, Object> entry : attributes.entrySet()) {
			cloned.attributes.put(entry.getKey(), com.fr.base.core.BaseCoreUtils.cloneObject(entry.getValue()));
		}
		return cloned;
	}
}
