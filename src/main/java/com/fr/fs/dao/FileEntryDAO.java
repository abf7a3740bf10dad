package com.fr.fs.dao;

import com.fr.web.platform.entry.FileEntry;

/**
 * The file entries of the catalogue in the platform's database.
 */
public class FileEntryDAO {
	/**
	 * Made when the class loads, so getInstance needs no lock.
	 */
	private static final FileEntryDAO INSTANCE = new FileEntryDAO();

	private FileEntryDAO() {
	}

	public static FileEntryDAO getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the file entry of the id, null when there is none
	 */
	public FileEntry findByID(long id) {
		return (FileEntry) FSDAOManager.createSession().load(FileEntry.class, id);
	}
}
