package com.fr.bi.cube.engine.index;

/**
 * The engine's growable list of ints, as the cube's indexes and files name it.
 */
public class IntList extends com.fr.base.core.list.IntList {

	/**
	 * Adds nothing of its own; all behaviour comes from the base list.
	 */
	public IntList() {
		super();
	}

	public IntList(int capacity) {
		super(capacity);
	}
}
