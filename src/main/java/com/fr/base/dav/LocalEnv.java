package com.fr.base.dav;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An environment on the local disk: resources live in the folder resources/ under its path.
 */
public class LocalEnv implements Env {
	private final String path;

	public LocalEnv(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public InputStream readResource(String name) throws Exception {
		File file = new File(new File(path, "resources"), name);
		// A missing name and a folder of that name both give null.
		return file.isFile() ? new FileInputStream(file) : null;
	}

	/**
	 * Writes to a temporary file first and then moves it over the old one, so a failed write leaves
	 * the old file whole.
	 */
	public synchronized boolean writeResource(XMLFileManager manager) throws Exception {
		File dir = new File(path, "resources");
		// A resource folder that cannot be made gives false before anything is written.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File file = new File(dir, manager.fileName());
		File temp = new File(dir, manager.fileName() + ".tmp");
		XMLPrintWriter writer = XMLPrintWriter.create(new FileOutputStream(temp));
		try {
			// If writing throws, the exception leaves here with the old file untouched; the
			// temporary file stays behind.
			manager.writeXML(writer);
		} finally {
			writer.close();
		}
		// Some platforms refuse to rename over an existing file, so the old file is deleted and
		// the rename tried again. Between those two steps there is no file of that name.
		return temp.renameTo(file) || (file.delete() && temp.renameTo(file));
	}

	public OutputStream writeBean(String name, String folder) throws Exception {
		File dir = new File(path, folder);
		// The result of mkdirs is not checked; a folder that cannot be made makes the next line
		// throw.
		dir.mkdirs();
		return new FileOutputStream(new File(dir, name));
	}
}
