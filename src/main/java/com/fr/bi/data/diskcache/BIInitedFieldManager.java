package com.fr.bi.data.diskcache;

import com.fr.bi.data.BIInitedTableData;
import com.fr.bi.data.Group;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The groups of a large loaded table's columns, one BIInitedField each, kept in files of a
 * temporary folder of its own and read back when asked for.
 */
public class BIInitedFieldManager {
	private final BIInitedField[] fields;
	private final BIInitedTableData owner;
	private final File folder;

	public BIInitedFieldManager(int columnCount, BIInitedTableData owner) {
		this.owner = owner;
		try {
			// Each manager has a folder of its own, so tables never share files. A failure here
			// makes the constructor throw IllegalStateException.
			folder = Files.createTempDirectory("bi_fields").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Deleting a folder works only when it is empty, so at exit it goes only if its files are
		// gone by then.
		folder.deleteOnExit();
		fields = new BIInitedField[columnCount];
		for (int i = 0; i < columnCount; i++) {
			// One field for each column, indexed from 0 to columnCount - 1, all in the same
			// folder.
			fields[i] = new BIInitedField(folder, i, this);
		}
	}

	public void addGroup(int column, Group group) {
		fields[column].addGroup(group);
	}

	/**
	 * Writes every column's groups to its file and lets go of them.
	 */
	public void diskCache() {
		for (int i = 0; i < fields.length; i++) {
			fields[i].diskCache();
		}
	}

	/**
	 * Reads the column's groups back into memory.
	 */
	public void tryReadDisk(int column) {
		fields[column].readDisk();
	}

	public Group getGroup(int column, int groupIndex) {
		return fields[column].getGroup(groupIndex);
	}

	/**
	 * @return how many groups the column has
	 */
	public int getAssignLength(int column) {
		return fields[column].getLength();
	}

	/**
	 * Lets go of the groups read back, while nobody uses the table; they are read again when asked
	 * for.
	 */
	public void refresh() {
		for (int i = 0; i < fields.length; i++) {
			fields[i].cleanGroups();
		}
	}

	/**
	 * Deletes the files.
	 */
	public void clear() {
		for (int i = 0; i < fields.length; i++) {
			fields[i].clear();
		}
		// Runs after the fields are cleared, because a folder that still holds files is not
		// deleted. The result is not checked.
		folder.delete();
	}

	/**
	 * @return whether a report uses the table
	 */
	public boolean hasReference() {
		// Asks the owning table, so the fields need no count of their own.
		return owner.hasReference();
	}
}
