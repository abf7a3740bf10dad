package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;

/**
 * Settings kept in one XML file of the server's resource folder.
 */
public abstract class XMLFileManager implements XMLReadable, XMLWriter {

	/**
	 * @return the name of the file under the resource folder
	 */
	public abstract String fileName();

	/**
	 * Reads the file of the current environment into this object; a missing file leaves it as it is.
	 *
	 * @return whether the file was read
	 */
	public boolean readXMLFile() {
		try {
			InputStream in = FRContext.getCurrentEnv().readResource(fileName());
			// A missing file is no error: the object keeps the values it already had.
			if (in == null) {
				return false;
			}
			try {
				// A stream that gives no reader also counts as not read.
				XMLableReader reader = XMLableReader.createXMLableReader(in);
				if (reader == null) {
					return false;
				}
				// Each element of the file comes back through this object's readXML.
				reader.readXMLObject(this);
				return true;
			} finally {
				// The stream is closed on every path, also when reading throws.
				in.close();
			}
		} catch (Exception e) {
			// Any failure is logged and reported as not read; fields read before the failure keep
			// their new values.
			FRContext.getLogger().error(e.getMessage(), e);
			return false;
		}
	}
}
