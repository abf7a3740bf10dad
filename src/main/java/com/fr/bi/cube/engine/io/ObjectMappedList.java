/*
 * Appends each object's Java-serialized bytes to one memory-mapped file and keeps, in two
 * in-memory int lists, every record's length and start offset. The mapping grows one page at a
 * time when a record would cross the mapped end. Reads copy a record back by offset and
 * deserialize it.
 */
package com.fr.bi.cube.engine.io;

import com.fr.bi.cube.engine.index.IntList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractList;

/**
 * 
 *         此类涉及到对象可序列化，要求不高时可用
 */
public class ObjectMappedList extends AbstractList {

	private int rowCount;

	private IntList size_list;
	/**
	 * Running offsets seeded with 0: entry i is where row i starts, and the last entry is where
	 * the next add writes.
	 */
	private IntList index_list;

	protected MappedByteBuffer mapped_read_write;

	private static final String index_s = ".index.smpp";
	private static final String size_s = ".size.smpp";

	private static final int default_pageSize = 1024 * 1024;

	private int pageSize = default_pageSize;
	private int pageCount = 0;
	
	/**
	 * Kept open so the file can be remapped as it grows; clear closes it.
	 */
	private FileChannel fc;
	private String parentPath;

	public ObjectMappedList(File file) {
		this(file,false);
	}

	public ObjectMappedList(File file, int pageSize) {
		this(file,pageSize,false);
	}

	public ObjectMappedList(File file, boolean mapAll) {
		this(file,default_pageSize,mapAll);
	}

	public ObjectMappedList(File file, int pageSize, boolean mapAll) {
		this.pageSize = pageSize;
		parentPath = file.getPath();
		// rowCount is still zero here.
		size_list = new IntList(rowCount);
		index_list = new IntList(rowCount + 1);
		index_list.add(0);
		try {
			fc = new RandomAccessFile(file,"rw").getChannel();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		// mapAll maps the existing file whole; otherwise the first page is mapped, growing a
		// shorter file to pageSize bytes.
		if (mapAll)
			try {
				mapped_read_write = fc.map(FileChannel.MapMode.READ_WRITE, 0, file.length());
			}catch(IOException e){
				e.printStackTrace();
			}
		else
			reInitMappedByteBuffer();
	}
	
	/**
	 * The new mapping covers pageSize times pageCount bytes from offset 0 and starts at position
	 * 0.
	 */
	private void reInitMappedByteBuffer(){
		if(mapped_read_write != null){
			mapped_read_write.clear();
			CubeUtils.un_map(mapped_read_write);
			mapped_read_write = null;
		}
		pageCount++ ;
		try {
			mapped_read_write = fc.map(FileChannel.MapMode.READ_WRITE, 0, pageSize * pageCount);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean add(Object obj) {
		//s是需要写入map的字节数据
		ByteArrayOutputStream byte_out = new ByteArrayOutputStream();
		try{
			// A fresh stream per object gives each record its own header, so get can decode it
			// alone.
			new ObjectOutputStream(byte_out).writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] s = byte_out.toByteArray();
		int size = s.length;
		
		size_list.add(size);
		
		int index = index_list.get(index_list.size() - 1);
		index_list.add(index + size);
		
		// The record fits if it ends before the next page boundary: with pageSize 256, index 100
		// and size 80, 180 < 256, so the relative put continues where the previous record ended.
		if(index % pageSize + size < pageSize){
			mapped_read_write.put(s);
		}else{
			// Grow until the record fits; index 200, size 80 with one 256-byte page remaps once to
			// 512 bytes.
			do {
				reInitMappedByteBuffer();
			} while (pageSize * pageCount < index + size);
			// The remapped buffer starts at position 0, so move to the record's offset.
			mapped_read_write.position(index);
			mapped_read_write.put(s);
		}
		rowCount += 1;
		return false;
	}

	@Override
	public Object get(int index) {
		// Absolute gets leave the position alone, so reads never disturb appends.
		int start = index_list.get(index);
		int size = size_list.get(index);
		//读出的字节数据放进destination中
		byte[] destination = new byte[size];
		for (int i = start, j = 0, end = start + size; i < end; i++, j++) {
			destination[j] = mapped_read_write.get(i);
		}
		//反序列化出原本的对象
		ByteArrayInputStream byte_in = new ByteArrayInputStream(destination);
		try {
			return new ObjectInputStream(byte_in).readObject();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		// On failure the exception is printed and an empty string is returned.
		return "";
	}

	/**
	 * Writes both offset lists to files named after the data file plus fixed suffixes, which
	 * deserializeList reads.
	 */
	@SuppressWarnings("resource")
	public void serializeList() {
		try {
			FileOutputStream index_out = new FileOutputStream(parentPath + index_s);
			ObjectOutputStream obj_index_out = new ObjectOutputStream(index_out);
			obj_index_out.writeObject(index_list);
			obj_index_out.flush();
			obj_index_out.close();

			FileOutputStream size_out = new FileOutputStream(parentPath + size_s);
			ObjectOutputStream obj_size_out = new ObjectOutputStream(size_out);
			obj_size_out.writeObject(size_list);
			obj_size_out.flush();
			obj_size_out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * rowCount is restored from the reloaded size list.
	 */
	public void deserializeList() {
		try{
			FileInputStream index_in = new FileInputStream(parentPath + index_s);
			ObjectInputStream obj_in_in = new ObjectInputStream(index_in);
			index_list = (IntList)obj_in_in.readObject();
			
			FileInputStream size_in = new FileInputStream(parentPath + size_s);
			ObjectInputStream obj_size_in = new ObjectInputStream(size_in);
			size_list = (IntList)obj_size_in.readObject();
			rowCount = size_list.size();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
	}

	@Override
	public int size() {
		return rowCount;
	}

	/**
	 * Unmaps the buffer and closes the channel, which ends all use.
	 */
	public void clear() {
		mapped_read_write.clear();
		CubeUtils.un_map(mapped_read_write);
		mapped_read_write = null;
		try {
			fc.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes 1000 random doubles with 256-byte pages and prints whether each reads back equal.
	 */
	public static void main(String args[]) {
		int size = 1000;
		ObjectMappedList m = new ObjectMappedList(new File("D:\\test.data"),256);
		Double[] list = new Double[size];
		for (int i = 0; i < size; i++) {
			Double d = new Double(Math.random());
			list[i] = d;
			m.add(d);
		}
		boolean result = true;
		for (int l = 0; l < size; l++)
			result = result && m.get(l).equals(list[l]);
		System.out.println(result);
	}
}
