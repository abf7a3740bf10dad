/*
 * Maps eight bytes per row as long values. add appends in order, while put and get address a row
 * directly and leave the append position alone.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;
import java.nio.LongBuffer;

public class LongMappedList extends MappedList{

	public LongMappedList(File file, long size) {
		super(file, size);
		longBuffer = mapped_read_write.asLongBuffer();
	}

	private LongBuffer longBuffer;
	
	public long get(int index){
		return longBuffer.get(index);
	}
	
	public void add(long value){
		longBuffer.put(value);
	}

	@Override
	public int getOffSet() {
		return 3;
	}

	public void put(int i, long value) {
		longBuffer.put(i,value);
	}

}
