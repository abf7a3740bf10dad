package com.fr.bi.fs.output;

import com.fr.base.FRContext;

import java.io.File;

/**
 * Where the BI reports are kept: a folder of each user's (by id) in the server's bi folder.
 */
public class BIFileRepository {
	private static final BIFileRepository INSTANCE = new BIFileRepository();

	private BIFileRepository() {
	}

	public static BIFileRepository getInstance() {
		return INSTANCE;
	}

	public String getBIDirName(long userID) {
		// The folder is named by the user's id only, so user 42 gets "42".
		return String.valueOf(userID);
	}

	public File getBIDirFile(long userID) {
		// For example, user 42 gets <env path>/bi/42.
		return new File(new File(FRContext.getCurrentEnv().getPath(), "bi"), getBIDirName(userID));
	}
}
