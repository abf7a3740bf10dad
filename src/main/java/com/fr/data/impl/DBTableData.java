package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data set of the rows a SQL query gives on a database. The query names its parameters as
 * ${name}; they are sent to the database as statement parameters, with the values the report's
 * parameters give, else the data set's own. In XML it keeps the database in a Database element,
 * with its class, the query in a Query element and its parameters in Parameters.
 */
public class DBTableData implements TableData {
	/**
	 * Takes everything from "${" to the first "}": "${a}" names a, and "${}" names the empty
	 * string.
	 */
	private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

	private Connection database;
	private String query;
	/**
	 * Empty rather than null, so getParameters and writeXML can read its length before any XML is
	 * read.
	 */
	private Parameter[] parameters = new Parameter[0];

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
	 * @return the query a page of the rows is read with, parameters still named as ${name}
	 */
	public String getPageQuerySql() {
		return query;
	}

	/**
	 * @return the parameters of the data set: those it declares, and with no value those the query
	 * names that it does not declare
	 */
	public Parameter[] getParameters(Calculator calculator) {
		// Declared parameters come first; names found only in the query follow once each, in order
		// of first use. Declared [a] with "x=${b} or y=${a} or z=${b}" gives [a, b with no value].
		List<Parameter> list = new ArrayList<Parameter>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < parameters.length; i++) {
			list.add(parameters[i]);
			names.add(parameters[i].getName());
		}
		// A null query adds nothing to the declared ones.
		Matcher matcher = PARAMETER.matcher(query == null ? "" : query);
		while (matcher.find()) {
			if (!names.contains(matcher.group(1))) {
				names.add(matcher.group(1));
				list.add(new Parameter(matcher.group(1), null));
			}
		}
		return list.toArray(new Parameter[list.size()]);
	}

	/**
	 * @return a model that runs the query when it is first read, with the parameters' values for
	 * the calculator (their own values without one), and keeps the rows it got
	 */
	public DataModel createDataModel(Calculator calculator) {
		// Without a calculator the declared values are used as they stand.
		Parameter[] values = calculator == null ? getParameters(null) : Calculator.processParameters(calculator, getParameters(calculator));
		// Nothing reaches the database until the model is first read.
		return new QueryDataModel(database, query, values);
	}

	/**
	 * @return the statement of the query with each ${name} sent as a statement parameter, followed
	 * by the text added to it
	 */
	static PreparedStatement prepare(java.sql.Connection connection, String query, Parameter[] parameters, String suffix) throws Exception {
		// Every occurrence becomes its own '?', so "${a} or ${a}" turns into "? or ?" with a's
		// value bound at 1 and 2.
		List<Object> values = new ArrayList<Object>();
		Matcher matcher = PARAMETER.matcher(query);
		StringBuffer sql = new StringBuffer();
		while (matcher.find()) {
			Object value = null;
			// No break: if several parameters share a name, the last one's value is bound; with no
			// match the value is null.
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].getName().equals(matcher.group(1))) {
					value = parameters[i].getValue();
				}
			}
			values.add(value);
			// '?' holds no '$' or backslash, so appendReplacement writes it as it is.
			matcher.appendReplacement(sql, "?");
		}
		matcher.appendTail(sql);
		// The suffix is added after the replacing, so any ${name} in it is not bound.
		PreparedStatement statement = connection.prepareStatement(sql.append(suffix).toString());
		for (int i = 0; i < values.size(); i++) {
			// JDBC statement parameters count from 1.
			statement.setObject(i + 1, values.get(i));
		}
		return statement;
	}

	/**
	 * @return the rows the statement gives, with the columns' labels
	 */
	static EmbeddedTableData read(PreparedStatement statement) throws Exception {
		EmbeddedTableData rows = new EmbeddedTableData();
		ResultSet resultSet = statement.executeQuery();
		ResultSetMetaData meta = resultSet.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// The label gives a column's AS alias where the query sets one.
			rows.addColumn(meta.getColumnLabel(i), Object.class);
		}
		while (resultSet.next()) {
			List values = new ArrayList();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				values.add(resultSet.getObject(i));
			}
			rows.addRow(values);
		}
		return rows;
	}

	public void readXML(XMLableReader reader) {
		// Each child element comes in its own call; other tags are ignored.
		if (reader.isChildNode() && "Database".equals(reader.getTagName())) {
			database = (Connection) BaseXMLUtils.readXMLable(reader);
		} else if (reader.isChildNode() && "Query".equals(reader.getTagName())) {
			query = reader.getElementValue();
		} else if (reader.isChildNode() && "Parameters".equals(reader.getTagName())) {
			parameters = BaseXMLUtils.readParameters(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		BaseXMLUtils.writeXMLable(writer, database, "Database");
		writer.startTAG("Query").textNode(query).end();
		// With no parameters the element is left out, and reading it back keeps the empty default.
		if (parameters.length > 0) {
			writer.startTAG("Parameters");
			for (int i = 0; i < parameters.length; i++) {
				BaseXMLUtils.writeParameter(writer, parameters[i]);
			}
			writer.end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		DBTableData cloned = (DBTableData) super.clone();
		// The clone gets its own database but shares the query and the parameters array.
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
		private final Parameter[] parameters;
		private EmbeddedTableData rows;

		private QueryDataModel(Connection database, String query, Parameter[] parameters) {
			this.database = database;
			this.query = query;
			this.parameters = parameters;
		}

		/**
		 * The query runs once; later reads reuse the rows until release.
		 */
		private EmbeddedTableData rows() throws TableDataException {
			if (rows == null) {
				try {
					java.sql.Connection connection = database.createConnection();
					try {
						// An empty suffix runs the query as written.
						rows = read(prepare(connection, query, parameters, ""));
					} finally {
						// Closed whether the read succeeds or fails; any failure leaves as a
						// TableDataException with the same message.
						connection.close();
					}
				} catch (Exception e) {
					throw new TableDataException(e.getMessage(), e);
				}
			}
			return rows;
		}

		public int getColumnCount() throws TableDataException {
			return rows().getColumnCount();
		}

		public String getColumnName(int column) throws TableDataException {
			return rows().getColumnName(column);
		}

		public int getRowCount() throws TableDataException {
			return rows().getRowCount();
		}

		public boolean hasRow(int row) throws TableDataException {
			return rows().hasRow(row);
		}

		public Object getValueAt(int row, int column) throws TableDataException {
			return rows().getValueAt(row, column);
		}

		/**
		 * Drops the rows read; reading again runs the query again.
		 */
		public void release() {
			// No connection is held between reads, so nothing else needs closing.
			rows = null;
		}
	}
}
