package com.fr.base.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A list that holds each value once, in the order the values were first added.
 */
public class ListSet extends ArrayList {
	/**
	 * The set answers contains without walking the list and rejects a value that is already there.
	 */
	private final Set values = new HashSet();

	public boolean add(Object value) {
		// A value already held leaves the list unchanged and gives false.
		return values.add(value) && super.add(value);
	}

	public boolean addAll(Collection values) {
		boolean changed = false;
		for (Iterator it = values.iterator(); it.hasNext();) {
			// The result is true when at least one value was new.
			changed |= add(it.next());
		}
		return changed;
	}

	public boolean contains(Object value) {
		return values.contains(value);
	}
}
