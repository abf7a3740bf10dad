/*
 * Maps four bytes per row as int values. add appends in order through the view, and get reads by
 * row index.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;
import java.nio.IntBuffer;

public class IntMappedList extends MappedList{

	public IntMappedList(File file, long size) {
		super(file, size);
		intBuffer = this.mapped_read_write.asIntBuffer();
	}

	private IntBuffer intBuffer ;
	
	public int get(int index){
		return intBuffer.get(index);
	}
	
	public void add(int i){
		intBuffer.put(i);
	}
	
	public int getOffSet(){
		return 2;
	}

}
