package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.script.Calculator;
import com.fr.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entries of a data set's rows: the value of the key column stored, that of the value column
 * shown, for the rows whose key meets the condition, if there is one, worked out with the row's
 * columns known by their names. The entries are read once, until reset.
 */
public class TableDataDictionary implements Dictionary {
	private TableData tableData;
	private int keyColumnIndex = 0;
	private int valueColumnIndex = 0;
	private Condition condition;
	/**
	 * This field is not serialized. Null means the entries are not read yet.
	 */
	private transient List entries;

	public TableData getTableData() {
		return tableData;
	}

	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}

	public int getValueColumnIndex() {
		return valueColumnIndex;
	}

	/**
	 * @return none: the dictionary gives only the rows that meet its condition, which needs the
	 * row's columns, so it leaves no condition to those who ask for its entries
	 */
	public Condition getCondition() {
		return null;
	}

	/**
	 * @return the parameters of the data set and those of the condition, each with its $
	 */
	public String[] getDependence(Calculator calculator) {
		Parameter[] parameters = tableData == null ? new Parameter[0] : tableData.getParameters(calculator);
		String[] names = new String[parameters.length];
		for (int i = 0; i < names.length; i++) {
			// A name that already starts with $ is kept as it is, so "$a" and "a" both give "$a".
			names[i] = parameters[i].getName().startsWith("$") ? parameters[i].getName() : "$" + parameters[i].getName();
		}
		// Only a FormulaCondition adds names. Any other condition adds none.
		return condition instanceof FormulaCondition ? (String[]) ArrayUtils.addAll(names, ((FormulaCondition) condition).getDependence()) : names;
	}

	public void reset() {
		entries = null;
	}

	public Iterator entrys(Calculator calculator) {
		// Entries are read once. The calculator is not asked again until reset or a clone clears
		// them.
		if (entries == null) {
			entries = new ArrayList();
			DataModel model = tableData.createDataModel(calculator);
			SingleRowNameSpace row = new SingleRowNameSpace(model);
			// The row namespace lets the condition name the current row's columns. It is removed
			// in finally, so it never outlasts the call.
			calculator.pushNameSpace(row);
			try {
				for (int i = 0; model.hasRow(i); i++) {
					// The row index is set before the condition runs, so column names resolve to
					// row i.
					row.setRowIndex(i);
					Object key = model.getValueAt(i, keyColumnIndex);
					if (condition == null || condition.eval(key, calculator)) {
						entries.add(new MV(key, model.getValueAt(i, valueColumnIndex)));
					}
				}
			} catch (Exception e) {
				// A failed read is logged, not thrown. The entries read before it stay until
				// reset.
				FRContext.getLogger().error(e.getMessage(), e);
			} finally {
				calculator.removeNameSpace(row);
				try {
					// The model is released even when reading fails. A failing release is only
					// logged.
					model.release();
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		}
		return entries.iterator();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			keyColumnIndex = reader.getAttrAsInt("keyColumn", 0);
			valueColumnIndex = reader.getAttrAsInt("valueColumn", 0);
		} else if ("TableData".equals(reader.getTagName())) {
			tableData = (TableData) BaseXMLUtils.readXMLable(reader);
		} else if ("Condition".equals(reader.getTagName())) {
			condition = (Condition) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("keyColumn", keyColumnIndex).attr("valueColumn", valueColumnIndex);
		BaseXMLUtils.writeXMLable(writer, tableData, "TableData");
		BaseXMLUtils.writeXMLable(writer, condition, "Condition");
	}

	public boolean equals(Object o) {
		// Equality looks at the two columns and the data set, not the condition.
		return o instanceof TableDataDictionary && ((TableDataDictionary) o).keyColumnIndex == keyColumnIndex
				&& ((TableDataDictionary) o).valueColumnIndex == valueColumnIndex && ComparatorUtils.equals(((TableDataDictionary) o).tableData, tableData);
	}

	public int hashCode() {
		// Only the column indexes are hashed, so equal dictionaries hash alike.
		return keyColumnIndex * 31 + valueColumnIndex;
	}

	public Object clone() throws CloneNotSupportedException {
		TableDataDictionary cloned = (TableDataDictionary) super.clone();
		// The clone reads its own entries rather than sharing this list.
		cloned.entries = null;
		return cloned;
	}
}
