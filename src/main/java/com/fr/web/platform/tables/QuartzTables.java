package com.fr.web.platform.tables;

import com.fr.base.FRContext;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tables of Quartz's JDBC job store, made from the HSQLDB script that Quartz ships.
 */
public class QuartzTables {
	private static final String SCRIPT = "/org/quartz/impl/jdbcjobstore/tables_hsqldb.sql";
	/**
	 * (?is): case is ignored, and .* spans the lines of a statement.
	 */
	private static final Pattern CREATE_TABLE = Pattern.compile("(?is)^CREATE\\s+TABLE\\s+(\\w+).*");

	/**
	 * Runs the script's CREATE TABLE statements for the tables the database lacks; its DROP
	 * statements are left out, so no job is lost. A failure is logged.
	 */
	public void generatorModuleTables(Connection connection) {
		try {
			InputStream in = QuartzTables.class.getResourceAsStream(SCRIPT);
			String script;
			try {
				// The \A delimiter makes next() return the whole stream at once.
				script = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			} finally {
				in.close();
			}
			// Comment lines are removed first, so that a comment before a statement does not stop
			// it matching, and a ';' in a comment does not split a statement.
			String[] statements = script.replaceAll("(?m)^\\s*--.*$", "").split(";");
			for (int i = 0; i < statements.length; i++) {
				Matcher matcher = CREATE_TABLE.matcher(statements[i].trim());
				if (matcher.matches() && !exists(connection, matcher.group(1))) {
					// One failure stops the rest; tables made before it stay.
					connection.createStatement().execute(statements[i].trim());
				}
			}
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	private static boolean exists(Connection connection, String table) throws Exception {
		// The name is upper-cased in English, as HSQLDB keeps unquoted names, and so that no
		// locale changes its letters.
		ResultSet rs = connection.getMetaData().getTables(null, null, table.toUpperCase(Locale.ENGLISH), null);
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}
}
