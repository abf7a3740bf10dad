package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.sql.PreparedStatement;

/**
 * The rows of a data set's query read a page at a time, as a layer report pages through them: the
 * database is asked for the page that holds the row asked for, and for the count of the rows.
 */
public class LayerPageQueryDBDataModel implements DataModel {
	private final Connection database;
	private final String dsName;
	private final String sql;
	private final Parameter[] parameters;
	private final int rowsPerPage;
	/**
	 * Set to -1 until a page is read, and again by release.
	 */
	private int pageStart = -1;
	private EmbeddedTableData page;
	private int rowCount = -1;

	public LayerPageQueryDBDataModel(Connection database, String dsName, String sql, Parameter[] parameters, int rowsPerPage) {
		this.database = database;
		this.dsName = dsName;
		this.sql = sql;
		this.parameters = parameters;
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @return the rows of the page that holds the row
	 */
	private EmbeddedTableData pageOf(int row) throws TableDataException {
		// A page starts at a multiple of rowsPerPage. With 100 rows a page, row 250 is in the page
		// that starts at 200. A negative row, such as pageStart before any read, asks for the
		// first page.
		int start = row < 0 ? 0 : row / rowsPerPage * rowsPerPage;
		if (page == null || start != pageStart) {
			try {
				java.sql.Connection connection = database.createConnection();
				try {
					PreparedStatement statement = DBTableData.prepare(connection, "select * from (" + sql + ") t", parameters, " offset ? rows fetch next ? rows only");
					// The offset and the page size are the last two parameters, after those of the
					// query.
					int count = statement.getParameterMetaData().getParameterCount();
					statement.setInt(count - 1, start);
					statement.setInt(count, rowsPerPage);
					page = DBTableData.read(statement);
					// This is set only once the read succeeds, so a failed read leaves the page
					// before it in place.
					pageStart = start;
				} finally {
					connection.close();
				}
			} catch (Exception e) {
				throw new TableDataException("cannot read the rows of " + dsName + ": " + e.getMessage(), e);
			}
		}
		return page;
	}

	public int getColumnCount() throws TableDataException {
		return pageOf(pageStart).getColumnCount();
	}

	public String getColumnName(int column) throws TableDataException {
		return pageOf(pageStart).getColumnName(column);
	}

	/**
	 * @return the count of all the rows of the query, asked once
	 */
	public int getRowCount() throws TableDataException {
		// A count of -1 means the rows are not counted yet. Release keeps the count.
		if (rowCount < 0) {
			try {
				java.sql.Connection connection = database.createConnection();
				try {
					EmbeddedTableData count = DBTableData.read(DBTableData.prepare(connection, "select count(*) from (" + sql + ") t", parameters, ""));
					rowCount = ((Number) count.getValueAt(0, 0)).intValue();
				} finally {
					connection.close();
				}
			} catch (Exception e) {
				throw new TableDataException("cannot count the rows of " + dsName + ": " + e.getMessage(), e);
			}
		}
		return rowCount;
	}

	public boolean hasRow(int row) throws TableDataException {
		// Here, row - pageStart is worked out after pageOf has moved pageStart to the row's page.
		return row >= 0 && pageOf(row).hasRow(row - pageStart);
	}

	public Object getValueAt(int row, int column) throws TableDataException {
		return pageOf(row).getValueAt(row - pageStart, column);
	}

	public void release() {
		// With the page dropped, the next access queries again.
		page = null;
		pageStart = -1;
	}
}
