package com.fr.data.impl;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * A data set of the rows a SQL query gives on a database. In XML it keeps the database in a
 * Database element, with its class, and the query in a Query element.
 */
public class DBTableData implements TableData {
	private Connection database;
	private String query;

	public DBTableData() {
	}

	public DBTableData(Connection database, String query) {
		this.database = database;
		this.query = query;
	}

	public Connection getDatabase() {
		return database;
	}

	public void setDatabase(Connection database) {
		this.database = database;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return a model that runs the query when it is first read and keeps the rows it got
	 */
	public DataModel createDataModel(Calculator calculator) {
		return new QueryDataModel(database, query);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Database".equals(reader.getTagName())) {
			database = (Connection) BaseXMLUtils.readXMLable(reader);
		} else if (reader.isChildNode() && "Query".equals(reader.getTagName())) {
			query = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeXMLable(writer, database, "Database");
		writer.startTAG("Query").textNode(query).end();
	}

	public Object clone() throws CloneNotSupportedException {
		DBTableData cloned = (DBTableData) super.clone();
		if (database != null) {
			cloned.database = (Connection) database.clone();
		}
		return cloned;
	}

	/**
	 * The rows of one run of the query, read all at once on first use.
	 */
	private static class QueryDataModel implements DataModel {
		private final Connection database;
		private final String query;
		private EmbeddedTableData rows;

		private QueryDataModel(Connection database, String query) {
			this.database = database;
			this.query = query;
		}

		private EmbeddedTableData rows() throws Exception {
			if (rows == null) {
				EmbeddedTableData read = new EmbeddedTableData();
				java.sql.Connection connection = database.createConnection();
				try {
					ResultSet resultSet = connection.createStatement().executeQuery(query);
					ResultSetMetaData meta = resultSet.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						read.addColumn(meta.getColumnLabel(i), Object.class);
					}
					while (resultSet.next()) {
						List values = new ArrayList();
						for (int i = 1; i <= meta.getColumnCount(); i++) {
							values.add(resultSet.getObject(i));
						}
						read.addRow(values);
					}
				} finally {
					connection.close();
				}
				rows = read;
			}
			return rows;
		}

		public int getColumnCount() throws Exception {
			return rows().getColumnCount();
		}

		public String getColumnName(int column) throws Exception {
			return rows().getColumnName(column);
		}

		public int getRowCount() throws Exception {
			return rows().getRowCount();
		}

		public Object getValueAt(int row, int column) throws Exception {
			return rows().getValueAt(row, column);
		}

		/**
		 * Drops the rows read; reading again runs the query again.
		 */
		public void release() {
			rows = null;
		}
	}
}
