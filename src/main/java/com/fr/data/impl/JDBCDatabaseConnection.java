package com.fr.data.impl;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * A database reached through JDBC: its driver class, URL, user and password.
 */
public class JDBCDatabaseConnection {
	private final String driver;
	private final String url;
	private final String user;
	private final String password;

	public JDBCDatabaseConnection(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public Connection createConnection() throws Exception {
		Class.forName(driver);
		return DriverManager.getConnection(url, user, password);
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
}
