package com.fr.base;

import java.io.Serializable;

/**
 * The address of a cell: its column and row, both counted from 0. Its text is the A1 form, with
 * the column in letters (A to Z, then AA, AB and on) and the row counted from 1, so column 3 row
 * 9 is "D10".
 */
public class ColumnRow implements Serializable {
	public final int column;
	public final int row;

	private ColumnRow(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public static ColumnRow valueOf(int column, int row) {
		return new ColumnRow(column, row);
	}

	/**
	 * @param text an address in A1 form, such as "B12"; the letters may be of either case
	 */
	public static ColumnRow valueOf(String text) {
		int column = 0;
		int i = 0;
		for (; i < text.length() && Character.isLetter(text.charAt(i)); i++) {
			// Letters count in base 26 with no zero digit: A is 1 and Z is 26, so "AA" is 1 * 26 +
			// 1 = 27, which is column 26.
			column = column * 26 + Character.toUpperCase(text.charAt(i)) - 'A' + 1;
		}
		// Text with no letters gives column -1. Text with no digits after them throws
		// NumberFormatException.
		return new ColumnRow(column - 1, Integer.parseInt(text.substring(i)) - 1);
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public boolean equals(Object o) {
		return o instanceof ColumnRow && ((ColumnRow) o).column == column && ((ColumnRow) o).row == row;
	}

	public int hashCode() {
		return column * 31 + row;
	}

	public String toString() {
		StringBuilder letters = new StringBuilder();
		// Reverses the base 26 count: column 26 gives c = 27, so the last letter is A, then c = 1
		// gives A: "AA".
		for (int c = column + 1; c > 0; c = (c - 1) / 26) {
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return letters.append(row + 1).toString();
	}
}
