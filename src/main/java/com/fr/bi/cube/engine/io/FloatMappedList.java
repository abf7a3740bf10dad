/*
 * Maps four bytes per row through a float view. Each add advances the view's position, not the
 * underlying byte buffer's.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;
import java.nio.FloatBuffer;

public class FloatMappedList extends MappedList{

	public FloatMappedList(File file, long size) {
		super(file, size);
		floatBuffer = mapped_read_write.asFloatBuffer();
	}

	/**
	 * Set in the constructor only after the superclass has mapped the file.
	 */
	private FloatBuffer floatBuffer;
	
	public float get(int index){
		return floatBuffer.get(index);
	}
	
	public void add(float value){
		floatBuffer.put(value);
	}

	@Override
	public int getOffSet() {
		return 2;
	}

}
