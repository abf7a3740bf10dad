package com.fr.base.io;

import com.fr.base.xml.XMLableReader;

import java.io.InputStream;

/**
 * Makes readers of XML files.
 */
public class XMLReadHelper {

	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private XMLReadHelper() {
	}

	/**
	 * @return a reader standing on the root element of the stream, read in the given encoding; null
	 * when the stream holds no element
	 */
	public static XMLableReader createXMLableReader(InputStream in, String encoding) throws Exception {
		return XMLableReader.createXMLableReader(in, encoding);
	}
}
