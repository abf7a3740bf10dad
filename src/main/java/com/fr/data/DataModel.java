package com.fr.data;

/**
 * The rows of a data set.
 */
public interface DataModel {

	/**
	 * A model of no columns and no rows.
	 */
	public static final DataModel EMPTY_DATAMODEL = new DataModel() {
		public int getColumnCount() {
			return 0;
		}

		public String getColumnName(int column) {
			// There are no columns, so any column name lookup throws IndexOutOfBoundsException.
			throw new IndexOutOfBoundsException("no column " + column);
		}

		public int getRowCount() {
			return 0;
		}

		// Always false, matching a row count of 0.
		public boolean hasRow(int row) {
			return false;
		}

		public Object getValueAt(int row, int column) {
			// There are no rows, so any value lookup throws IndexOutOfBoundsException.
			throw new IndexOutOfBoundsException("no row " + row);
		}

		// Holds nothing, so there is nothing to let go. This is what allows one shared instance.
		public void release() {
		}
	};

	public int getColumnCount() throws TableDataException;

	public String getColumnName(int column) throws TableDataException;

	public int getRowCount() throws TableDataException;

	public Object getValueAt(int row, int column) throws TableDataException;

	/**
	 * @return whether the model has a row of that index; a model that reads its rows as they are
	 * asked for may not know its row count before
	 */
	public boolean hasRow(int row) throws TableDataException;

	/**
	 * Lets go of what the model holds, such as rows read from a database.
	 */
	public void release() throws TableDataException;
}
