package com.fr.bi.data.tabledatapackage;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

/**
 * A table of a BI package as a report's data set, named db__table. A BITableData is the table
 * itself; the others wrap one (getInnerTableData) with what a report does to it (filter, sort,
 * formula field, ...), which the loaded data's models (GEDataModel) carry out, and otherwise stand
 * for the table they wrap.
 */
public abstract class AbstractBITableData implements TableData {

	/**
	 * @return the data set it wraps, or null for a table itself
	 */
	public abstract AbstractBITableData getInnerTableData();

	/**
	 * @return the name of the package of its table
	 */
	public String getDataPackageName() {
		// This delegates to the wrapped data set. A BITableData has no inner data set (null), so
		// it must override this and the next getters, or the call fails with a
		// NullPointerException.
		return getInnerTableData().getDataPackageName();
	}

	public String getDbName() {
		return getInnerTableData().getDbName();
	}

	public String getTableName() {
		return getInnerTableData().getTableName();
	}

	/**
	 * @return the rows of the table it wraps
	 */
	public DataModel createDataModel(Calculator calculator) {
		return getInnerTableData().createDataModel(calculator);
	}

	/**
	 * @return the class type code (BIConstant.CLASS) of the field
	 */
	public int getType(String fieldName) {
		return getInnerTableData().getType(fieldName);
	}

	public Parameter[] getParameters(Calculator calculator) {
		// A table with nothing inside it has no parameters, so it gives an empty array rather than
		// null.
		return getInnerTableData() == null ? new Parameter[0] : getInnerTableData().getParameters(calculator);
	}

	/**
	 * The base keeps nothing in XML; a table writes its own.
	 */
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * @return the data set name, dbName__tableName
	 */
	public String toString() {
		// This is the name a package looks its tables up by. For example, db "demo" and table
		// "sales" give "demo__sales".
		return getDbName() + "__" + getTableName();
	}

	public Object clone() throws CloneNotSupportedException {
		// This is a field-by-field copy, so any object a field refers to stays shared with the
		// original.
		return super.clone();
	}
}
