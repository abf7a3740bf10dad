/*
 * Maps eight bytes per row through a double view of the buffer. add appends at the view's own
 * position, and get reads by row index.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;
import java.nio.DoubleBuffer;

public class DoubleMappedList extends MappedList {

	private DoubleBuffer doubleBuffer;

	public DoubleMappedList(File file, long size) {
		super(file, size);
		doubleBuffer = this.mapped_read_write.asDoubleBuffer();
	}

	public double get(int index){
		return doubleBuffer.get(index);
	}
	
	public void add(double value){
		doubleBuffer.put(value);
	}

	@Override
	public int getOffSet() {
		return 3;
	}
	
	@Override
	public void clear(){
		// Unmapping comes first; clearing the view afterwards only resets its position and limit.
		super.clear();
		doubleBuffer.clear();
	}

}
