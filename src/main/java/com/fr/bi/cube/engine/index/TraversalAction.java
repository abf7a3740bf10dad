package com.fr.bi.cube.engine.index;

/**
 * What a traversal of an index does with each row the index holds.
 */
public interface TraversalAction {

	/**
	 * Called once for each row the index holds, with that row's number.
	 */
	public void actionPerformed(int row);
}
