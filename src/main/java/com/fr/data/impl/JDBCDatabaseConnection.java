package com.fr.data.impl;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.sql.DriverManager;

/**
 * A database reached through JDBC: its driver class, URL, user and password, which it writes as
 * attributes of the element that holds it.
 */
public class JDBCDatabaseConnection implements Connection {
	private String driver;
	private String url;
	private String user;
	private String password;

	public JDBCDatabaseConnection() {
	}

	public JDBCDatabaseConnection(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public java.sql.Connection createConnection() throws Exception {
		// Loading the driver class registers it with DriverManager; a missing class throws
		// ClassNotFoundException. "emb:jdbc:x" connects to "jdbc:x".
		Class.forName(driver);
		// an embedded database is named "emb:" + its JDBC URL
		return DriverManager.getConnection(url.startsWith("emb:") ? url.substring(4) : url, user, password);
	}

	public String getDriver() {
		return driver;
	}

	public String getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A missing attribute reads as null.
			driver = reader.getAttrAsString("driver", null);
			url = reader.getAttrAsString("url", null);
			user = reader.getAttrAsString("user", null);
			password = reader.getAttrAsString("password", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("driver", driver).attr("url", url).attr("user", user).attr("password", password);
	}

	public Object clone() throws CloneNotSupportedException {
		// The fields are all strings, so this copy shares nothing that can change.
		return super.clone();
	}
}
