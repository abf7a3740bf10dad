/*
 * Maps a file at two bytes per row and adds no accessors.
 */
package com.fr.bi.cube.engine.io;

import java.io.File;

public class BooleanMappedList extends MappedList {

	public BooleanMappedList(File file, long size) {
		super(file, size);
	}

	@Override
	public int getOffSet() {
		return 1;
	}

}
