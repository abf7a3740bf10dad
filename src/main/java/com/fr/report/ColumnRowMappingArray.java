package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * For each row and column of a result, the row or column of the template it came from; written as
 * comma lists in RowMapping and ColumnMapping elements.
 */
public class ColumnRowMappingArray implements Serializable {
	/**
	 * The index is the result row, the value the template row; null when none was read or set.
	 */
	private int[] rowMappingArray;
	private int[] columnMappingArray;

	public int[] getRowMappingArray() {
		return rowMappingArray;
	}

	public void setRowMappingArray(int[] rowMappingArray) {
		this.rowMappingArray = rowMappingArray;
	}

	public int[] getColumnMappingArray() {
		return columnMappingArray;
	}

	public void setColumnMappingArray(int[] columnMappingArray) {
		this.columnMappingArray = columnMappingArray;
	}

	/**
	 * Reads the mapping element the reader stands on, when it is one.
	 */
	public void readColumnRowMappingXML(XMLableReader reader) {
		// Only child elements are read; other tags leave the arrays as they were.
		if (!reader.isChildNode()) {
			return;
		}
		if ("RowMapping".equals(reader.getTagName())) {
			rowMappingArray = parse(reader.getElementValue());
		} else if ("ColumnMapping".equals(reader.getTagName())) {
			columnMappingArray = parse(reader.getElementValue());
		}
	}

	private static int[] parse(String text) {
		String trimmed = text.trim();
		// Blank text gives an empty array, not null, so it is written back as an empty element.
		if (trimmed.length() == 0) {
			return new int[0];
		}
		String[] values = trimmed.split(",");
		int[] array = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// Spaces around items are allowed, e.g. " 0, 0 ,1" gives {0, 0, 1}; an empty or
			// non-integer item, as in "1,,2", throws NumberFormatException.
			array[i] = Integer.parseInt(values[i].trim());
		}
		return array;
	}

	public void writeColumnRowMappings(XMLPrintWriter writer) {
		write(writer, "RowMapping", rowMappingArray);
		write(writer, "ColumnMapping", columnMappingArray);
	}

	private static void write(XMLPrintWriter writer, String tag, int[] array) {
		// A null array writes no element, so it reads back as null.
		if (array == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// Items are joined by bare commas, e.g. {0, 0, 1} becomes "0,0,1".
			text.append(i == 0 ? "" : ",").append(array[i]);
		}
		writer.startTAG(tag).textNode(text.toString()).end();
	}
}
