/*
 * Contract for a serializable bitmap of row positions stored as 64-bit words, supporting building
 * by word index, intersection, emptiness checks, and visiting every set position.
 */
package com.fr.bi.cube.engine.index;

import java.io.Serializable;

public interface GroupValueIndex extends Serializable {
	public void addValueByIndex(int i, long value);

	public long getValueByIndex(int i);

	public GroupValueIndex And(GroupValueIndex gBitSet);

	public void trim();

	public int size();

	public boolean isAllEmpty();

	public void setLastPositionValue(int i);

	public void Traversal(TraversalAction action);
}
