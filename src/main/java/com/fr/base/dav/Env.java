package com.fr.base.dav;

import com.fr.base.XMLFileManager;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The environment the server runs in: the folder where it keeps its resources.
 */
public interface Env {

	public String getPath();

	/**
	 * @return the resource file of that name, or null when there is none
	 */
	public InputStream readResource(String name) throws Exception;

	/**
	 * Writes the manager's XML to its resource file.
	 *
	 * @return whether it was written
	 */
	public boolean writeResource(XMLFileManager manager) throws Exception;

	/**
	 * @return a stream that writes the file of that name in the folder of the environment (made
	 * when missing); the caller closes it
	 */
	public OutputStream writeBean(String name, String folder) throws Exception;
}
