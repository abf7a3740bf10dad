/*
 * Maps one byte per row: add writes at the buffer's running position, while get reads any absolute
 * index.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;

public class ByteMappedList extends MappedList{

	public ByteMappedList(File file, long size) {
		super(file, size);
	}

	public byte get(int index){
		return mapped_read_write.get(index);
	}
	
	public void add(byte b){
		mapped_read_write.put(b);
	}

	@Override
	public int getOffSet() {
		return 0;
	}
}
