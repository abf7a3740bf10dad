package com.fr.fs.adhoc;

import java.io.OutputStream;

/**
 * What a user saves of a self-service report: a result or a design, written into a file of its own
 * suffix.
 */
public interface ADHOCFile {

	public String getSuffix();

	public void export(OutputStream out) throws Exception;
}
