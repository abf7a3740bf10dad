package com.fr.fs.adhoc.output;

import com.fr.base.FRContext;

import java.io.File;

/**
 * Where the self-service reports are kept: a folder of each user's (by id) in the server's adhoc
 * folder.
 */
public class ADHOCFileRepository {
	private static final ADHOCFileRepository INSTANCE = new ADHOCFileRepository();

	private ADHOCFileRepository() {
	}

	public static ADHOCFileRepository getInstance() {
		return INSTANCE;
	}

	public File getADHOCDirFile(String dirName) {
		// Resolved on each call against the current environment, so after an environment change
		// the folder moves with it.
		return new File(new File(FRContext.getCurrentEnv().getPath(), "adhoc"), dirName);
	}
}
