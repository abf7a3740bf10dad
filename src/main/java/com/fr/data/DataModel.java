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
			throw new IndexOutOfBoundsException("no column " + column);
		}

		public int getRowCount() {
			return 0;
		}

		public Object getValueAt(int row, int column) {
			throw new IndexOutOfBoundsException("no row " + row);
		}

		public void release() {
		}
	};

	public int getColumnCount() throws Exception;

	public String getColumnName(int column) throws Exception;

	public int getRowCount() throws Exception;

	public Object getValueAt(int row, int column) throws Exception;

	/**
	 * Lets go of what the model holds, such as rows read from a database.
	 */
	public void release() throws Exception;
}
