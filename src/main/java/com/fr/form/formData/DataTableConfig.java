package com.fr.form.formData;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.core.DataUtils;
import com.fr.script.Calculator;
import com.fr.script.Primitive;

/**
 * A widget's value taken from a data set: the value of its column at its row.
 */
public class DataTableConfig implements XMLable {
	private String tableDataName;
	private String columnName;
	private int row = 0;

	/**
	 * @return the value of the column at the row, null when the data set, the column or the row is
	 * missing
	 */
	public Object createAttrResult(Calculator calculator) {
		DataModel model = DataUtils.getLiveDataModel(calculator, tableDataName);
		if (model == null) {
			return null;
		}
		try {
			Object value = null;
			for (int column = 0; column < model.getColumnCount(); column++) {
				// The last column with this name wins. A null name matches no column, and no match
				// leaves the value null.
				if (model.getColumnName(column).equals(columnName)) {
					value = DataUtils.getTableDataValue(model, row, column);
				}
			}
			model.release();
			// Primitive.NULL is given back as null.
			return value == Primitive.NULL ? null : value;
		} catch (Exception e) {
			// Any failure reading the data set gives null, the same as a missing value.
			return null;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			tableDataName = reader.getAttrAsString("tableData", null);
			columnName = reader.getAttrAsString("column", null);
			// Row 0, the first row, is used unless the XML names another.
			row = reader.getAttrAsInt("row", 0);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("tableData", tableDataName).attr("column", columnName).attr("row", row);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
