/*
 * Wraps another data set so its rows can be read as a tree. createDataModel builds the wrapped
 * set's model and passes it, with the two column indexes, to RecursionDataModel. The parameters
 * are those of the wrapped set. XML keeps the indexes as attributes and the wrapped set as a
 * TableData element.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

/**
 * A data set whose rows make a tree: each row's id is in its mark column, the id of its parent in
 * its parent mark column.
 */
public class RecursionTableData implements TableData {
	private TableData originalTableData;
	/**
	 * Unless XML says otherwise, column 0 holds each row's id and column 1 its parent's id.
	 * readXML falls back on the same two defaults.
	 */
	private int markField = 0;
	private int parentMarkField = 1;

	public DataModel createDataModel(Calculator calculator) {
		return new RecursionDataModel(originalTableData.createDataModel(calculator), markField, parentMarkField);
	}

	public Parameter[] getParameters(Calculator calculator) {
		return originalTableData.getParameters(calculator);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			markField = reader.getAttrAsInt("markField", 0);
			parentMarkField = reader.getAttrAsInt("parentMarkField", 1);
		} else if ("TableData".equals(reader.getTagName())) {
			originalTableData = (TableData) BaseXMLUtils.readXMLable(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("markField", markField).attr("parentMarkField", parentMarkField);
		BaseXMLUtils.writeXMLable(writer, originalTableData, "TableData");
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
