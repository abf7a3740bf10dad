/*
 * Base for fixed-size typed lists over a memory-mapped file. Each subclass sets the element width
 * as a power-of-two shift and works through the shared buffer.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class MappedList {
	protected MappedByteBuffer mapped_read_write;
	
	private long rowCount;
	
	public MappedList(){};

	public MappedList(File file,long size) {
		this.rowCount = size;
		// getOffSet runs before subclass fields are set, so it must return a constant; 1000 rows
		// at shift 3 map 8000 bytes, growing a shorter file.
		long count = size<<getOffSet();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file,"rw");
			mapped_read_write = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, count);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(raf != null){
				try {
					// Closing the file leaves the mapping valid until it is unmapped.
					raf.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public abstract int getOffSet();
	
	public long size(){
		return rowCount;
	}

	/**
	 * The buffer is released and nulled here, so the list must not be used afterwards.
	 */
	public void clear() {
		mapped_read_write.clear();
		CubeUtils.un_map(mapped_read_write);
		mapped_read_write = null;
	}

}
