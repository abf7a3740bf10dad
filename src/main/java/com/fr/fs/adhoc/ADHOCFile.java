package com.fr.fs.adhoc;

import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * What a user saves of a self-service or BI report: a result or a design, written into a file of
 * its own suffix.
 */
public abstract class ADHOCFile {

	public abstract String getSuffix();

	/**
	 * Writes what is saved into the stream, left open.
	 */
	protected abstract void save(OutputStream out) throws Exception;

	/**
	 * Writes what is saved into the file, its folder made first.
	 */
	public void writeFile(File file) throws Exception {
		// The folder is made before the stream opens, since FileOutputStream cannot create missing
		// folders.
		Utils.mkdirs(file.getParentFile());
		OutputStream out = new FileOutputStream(file);
		try {
			save(out);
		} finally {
			// Closed even when save fails; a half-written file is left in place.
			out.close();
		}
	}
}
