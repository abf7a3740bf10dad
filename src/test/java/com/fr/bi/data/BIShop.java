/*
 * Builds a server folder holding a small shop. It has an in-memory HSQLDB database of three
 * customers and five orders, a datasource.xml that names it "shop", and a bidatasource.xml with
 * the package "sales" of both tables, joined by CUSTOMERS.ID to ORDERS.CUSTOMER_ID. open makes the
 * folder, and loaded then waits for the package's tables and relations to come up. The BIOB mapper
 * is registered once per run, before the first folder is made.
 */
package com.fr.bi.data;

import com.fr.bi.BIOB;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.FSHelper;
import com.fr.test.TestEnv;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A server folder whose datasource.xml names an embedded database "shop" of customers and their
 * orders, and whose bidatasource.xml holds the package "sales" of the two related tables.
 */
public class BIShop {
	/**
	 * The flag is static for the whole run, so later open calls skip a second registration.
	 */
	private static boolean biobRegistered = false;

	/**
	 * Customer 1 (Ann) has orders 1 and 4, customer 2 (Bob) has orders 2 and 5, and customer 3
	 * (Cid) has order 3.
	 */
	static final Object[][] CUSTOMERS = {{1, "Ann", "Paris"}, {2, "Bob", "Rome"}, {3, "Cid", "Paris"}};
	// orders: id, customer, product, amount
	static final Object[][] ORDERS = {{1, 1, "pen", 10}, {2, 2, "pen", 5}, {3, 3, "ink", 7}, {4, 1, "ink", 3}, {5, 2, "pad", 4}};

	static final String PACKAGE = "<BITableDataPackage name=\"sales\" class=\"com.fr.bi.data.tabledatapackage.BITableDataPackage\">"
			+ "<TableData><BITableData dbName=\"shop\" tableName=\"CUSTOMERS\" isDB=\"true\" visibleArray=\"0,1,2\"/>"
			+ "<fields len=\"3\"><F name=\"ID\" type=\"4\"/><F name=\"NAME\" type=\"12\"/><F name=\"CITY\" type=\"12\"/></fields></TableData>"
			+ "<TableData><BITableData dbName=\"shop\" tableName=\"ORDERS\" isDB=\"true\" visibleArray=\"0,1,2,3\"/>"
			+ "<fields len=\"4\"><F name=\"ID\" type=\"4\"/><F name=\"CUSTOMER_ID\" type=\"4\"/><F name=\"PRODUCT\" type=\"12\"/><F name=\"AMOUNT\" type=\"4\"/></fields></TableData>"
			+ "<Relation startDBName=\"shop\" startTableName=\"CUSTOMERS\" startColumn=\"ID\" endDBName=\"shop\" endTableName=\"ORDERS\" endColumn=\"CUSTOMER_ID\"/>"
			+ "</BITableDataPackage>";

	/**
	 * Makes a new server folder with the database and the two files; the platform's database gets
	 * the BIOB table.
	 */
	public static File open() throws Exception {
		if (!biobRegistered) {
			FSHelper.registerNecessaryMappers(new ObjectTableMapper[]{BIOB.TABLE_MAPPER});
			biobRegistered = true;
		}
		File dir = TestEnv.newEnv();
		// Adding the folder's name gives each server folder a database of its own. datasource.xml
		// gets the same url, so the server's connection reaches these tables.
		String url = "jdbc:hsqldb:mem:shop" + dir.getName();
		Connection connection = DriverManager.getConnection(url, "SA", "");
		Statement statement = connection.createStatement();
		statement.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))");
		statement.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER REFERENCES CUSTOMERS(ID), PRODUCT VARCHAR(20), AMOUNT INTEGER)");
		// CUSTOMERS goes in before ORDERS, because each order's CUSTOMER_ID must match an existing
		// customer under the REFERENCES key.
		insert(connection, "INSERT INTO CUSTOMERS VALUES (?, ?, ?)", CUSTOMERS);
		insert(connection, "INSERT INTO ORDERS VALUES (?, ?, ?, ?)", ORDERS);
		connection.close();
		File resources = new File(dir, "resources");
		resources.mkdirs();
		write(new File(resources, "datasource.xml"), "<DatasourceManager><Connection name=\"shop\" class=\"com.fr.data.impl.JDBCDatabaseConnection\""
				+ " driver=\"org.hsqldb.jdbc.JDBCDriver\" url=\"" + url + "\" user=\"SA\" password=\"\"/></DatasourceManager>");
		write(new File(resources, "bidatasource.xml"), "<BIDatasourceManager><BIPackageTableDataMap>" + PACKAGE + "</BIPackageTableDataMap></BIDatasourceManager>");
		return dir;
	}

	private static void insert(Connection connection, String sql, Object[][] rows) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				// JDBC parameters count from 1, so column j binds to place j + 1.
				statement.setObject(j + 1, rows[i][j]);
			}
			statement.execute();
		}
		statement.close();
	}

	private static void write(File file, String text) throws Exception {
		// The declaration names UTF-8 and the bytes are encoded in UTF-8, so the two agree.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Waits (at most 10 s) until the package's tables and relations are loaded.
	 */
	public static MRelationData loaded(String packageName) throws Exception {
		MRelationData data = MRelationDataManager.getMRelationDataManager().getMRelationData(packageName);
		// 200 waits of 50 ms make the 10 s limit. The data is returned even if it is still not
		// inited, so a caller that needs it loaded must check isInited.
		for (int i = 0; i < 200 && !data.isInited(); i++) {
			Thread.sleep(50);
		}
		return data;
	}
}
