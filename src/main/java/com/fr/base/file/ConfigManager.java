package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The server's settings, kept in config.xml of the resource folder: the charset the server
 * writes its text in (UTF-8 unless the file names another).
 */
public class ConfigManager extends XMLFileManager {
	private static ConfigManager instance;

	/**
	 * This value stays when config.xml is missing or gives no serverCharset attribute.
	 */
	private String serverCharset = "UTF-8";

	static {
		// A change of environment drops the instance, so the next getInstance reads the new
		// environment's file.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				// This assignment is made outside the lock that getInstance holds.
				instance = null;
			}
		});
	}

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
			// A file that fails to read still leaves the instance, with its defaults, in place.
			instance.readXMLFile();
		}
		return instance;
	}

	public String fileName() {
		return "config.xml";
	}

	public String getServerCharset() {
		return serverCharset;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute keeps the current value.
			serverCharset = reader.getAttrAsString("serverCharset", serverCharset);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Config").attr("serverCharset", serverCharset).end();
	}
}
