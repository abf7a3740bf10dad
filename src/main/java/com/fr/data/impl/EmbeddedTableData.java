/*
 * Keeps a table of named, typed columns and rows of cell lists in memory, acting as both data set
 * and model, so createDataModel returns this same object and release does nothing. readXML
 * rebuilds the table from a Columns element (C children with name and class) and a Rows element (R
 * children whose N cells are null and V cells text), turning each V text into its column's class;
 * writeXML writes that same layout. Columns must come before Rows in the XML, or every cell stays
 * a string.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set whose rows are kept in the XML that holds it. Cells of Integer, Long, Double and
 * Boolean columns read back as those classes, all others as strings; a null cell stays null.
 */
public class EmbeddedTableData implements TableData, DataModel {
	private static final long serialVersionUID = 3574930384452717093L;

	private List<String> columnNames = new ArrayList<String>();
	private List<Class> columnClasses = new ArrayList<Class>();
	private List<List> rows = new ArrayList<List>();

	public void addColumn(String name, Class clazz) {
		columnNames.add(name);
		columnClasses.add(clazz);
	}

	public void addRow(List values) {
		// The row is copied, so later changes to the caller's list do not reach the table.
		rows.add(new ArrayList(values));
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean hasRow(int row) {
		return row >= 0 && row < rows.size();
	}

	public Object getValueAt(int row, int column) {
		List values = rows.get(row);
		// A row shorter than the columns reads null past its end: with 2 cells, column 3 gives
		// null. A row index out of range throws, as List.get does.
		return column < values.size() ? values.get(column) : null;
	}

	public DataModel createDataModel(Calculator calculator) {
		return this;
	}

	/**
	 * Keeps the rows: they are the data set's own.
	 */
	/**
	 * @return none: the rows are kept as they are
	 */
	public Parameter[] getParameters(Calculator calculator) {
		return new Parameter[0];
	}

	public void release() {
	}

	/**
	 * The element's columns and rows replace those this table had.
	 */
	public void readXML(XMLableReader reader) {
		// The element's attributes are read first, so clearing here makes its children replace any
		// earlier content.
		if (reader.isAttr()) {
			columnNames.clear();
			columnClasses.clear();
			rows.clear();
			return;
		}
		if ("Columns".equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader columnReader) {
					if (columnReader.isChildNode()) {
						addColumn(columnReader.getAttrAsString("name", null), loadClass(columnReader.getAttrAsString("class", null)));
					}
				}
			});
		} else if ("Rows".equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader rowReader) {
					if (rowReader.isChildNode()) {
						final List values = new ArrayList();
						rowReader.readXMLObject(new XMLReadable() {
							public void readXML(XMLableReader cellReader) {
								if (cellReader.isChildNode()) {
									// values.size() is the index of the cell being read: with
									// classes [Integer, String], the third cell "7" stays the
									// string "7".
									values.add("N".equals(cellReader.getTagName()) ? null
											: toValue(cellReader.getElementValue(), values.size() < columnClasses.size() ? columnClasses.get(values.size()) : String.class));
								}
							}
						});
						rows.add(values);
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Columns");
		for (int i = 0; i < columnNames.size(); i++) {
			writer.startTAG("C").attr("name", columnNames.get(i)).attr("class", columnClasses.get(i).getName()).end();
		}
		writer.end();
		writer.startTAG("Rows");
		for (int i = 0; i < rows.size(); i++) {
			writer.startTAG("R");
			List values = rows.get(i);
			for (int j = 0; j < values.size(); j++) {
				// N marks a null cell, so it reads back as null rather than as empty text.
				if (values.get(j) == null) {
					writer.startTAG("N").end();
				} else {
					writer.startTAG("V").textNode(values.get(j).toString()).end();
				}
			}
			writer.end();
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
		cloned.columnNames = new ArrayList<String>(columnNames);
		cloned.columnClasses = new ArrayList<Class>(columnClasses);
		// Each row list is copied, so adding to the clone's rows leaves this table's rows
		// unchanged; the cell objects are shared.
		cloned.rows = new ArrayList<List>();
		for (int i = 0; i < rows.size(); i++) {
			cloned.rows.add(new ArrayList(rows.get(i)));
		}
		return cloned;
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (Exception e) {
			FRContext.getLogger().error("unknown column class " + name);
			// An unknown class falls back to String, so that column's cells stay as text.
			return String.class;
		}
	}

	private static Object toValue(String text, Class clazz) {
		if (clazz == Integer.class) {
			// The text is trimmed, and text that is not a number throws NumberFormatException,
			// which stops reading the XML.
			return Integer.valueOf(text.trim());
		} else if (clazz == Long.class) {
			return Long.valueOf(text.trim());
		} else if (clazz == Double.class) {
			return Double.valueOf(text.trim());
		} else if (clazz == Boolean.class) {
			// Any text other than "true", in any case, reads as false.
			return Boolean.valueOf(text.trim());
		}
		return text;
	}
}
