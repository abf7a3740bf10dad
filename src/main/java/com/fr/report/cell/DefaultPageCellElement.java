package com.fr.report.cell;

/**
 * The cell of a page result that keeps its place and spans itself.
 */
public class DefaultPageCellElement extends AbstractPageCellElement {
	private int column = 0;
	private int row = 0;
	private int columnSpan = 1;
	private int rowSpan = 1;

	public DefaultPageCellElement() {
		// Column 0, row 0, a span of one by one, and no value.
		this(0, 0, null);
	}

	public DefaultPageCellElement(int column, int row, Object value) {
		this(column, row, 1, 1, value);
	}

	public DefaultPageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
		this.column = column;
		this.row = row;
		this.columnSpan = columnSpan;
		this.rowSpan = rowSpan;
		// The value goes through setValue, not straight into a field.
		setValue(value);
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	/**
	 * Cells are equal when they are equal as cells and sit at the same place with the same spans.
	 */
	public boolean equals(Object obj) {
		// Only super.equals is asked before the type check. The casts come after instanceof, so
		// another type gives false.
		return super.equals(obj)
				&& obj instanceof DefaultPageCellElement
				&& column == ((DefaultPageCellElement) obj).column
				&& columnSpan == ((DefaultPageCellElement) obj).columnSpan
				&& row == ((DefaultPageCellElement) obj).row
				&& rowSpan == ((DefaultPageCellElement) obj).rowSpan;
	}
}
