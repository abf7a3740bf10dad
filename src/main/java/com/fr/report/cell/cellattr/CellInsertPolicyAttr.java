/*
 * Holds an insert policy name and its value in one CellInsertPolicy tag: the policy is an
 * attribute, and the value, if any, is an O child that readXML reads back.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * What a row inserted below a cell, while a result is filled in, takes from it: nothing
 * (INSERT_POLICY_DEFAULT), a copy of its value, or a given value.
 */
public class CellInsertPolicyAttr implements XMLable {
	public static final String XML_TAG = "CellInsertPolicy";
	public static final String INSERT_POLICY_DEFAULT = "default";
	public static final String INSERT_POLICY_COPY = "copy";
	public static final String INSERT_POLICY_VALUE = "value";

	private String insertPolicy = INSERT_POLICY_DEFAULT;
	private Object insertValue;

	public String getInsertPolicy() {
		return insertPolicy;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// A tag without a policy attribute reads as the default policy.
			insertPolicy = reader.getAttrAsString("policy", INSERT_POLICY_DEFAULT);
		} else if ("O".equals(reader.getTagName())) {
			insertValue = BaseXMLUtils.readObject(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("policy", insertPolicy);
		// A null value writes no O child, so reading back leaves insertValue null.
		if (insertValue != null) {
			BaseXMLUtils.writeObject(writer, insertValue);
		}
		writer.end();
	}

	public boolean equals(Object o) {
		return o instanceof CellInsertPolicyAttr && ComparatorUtils.equals(((CellInsertPolicyAttr) o).insertPolicy, insertPolicy)
				&& ComparatorUtils.equals(((CellInsertPolicyAttr) o).insertValue, insertValue);
	}

	public int hashCode() {
		// The null guard matters only for a policy set to null; readXML always supplies a default.
		return insertPolicy == null ? 0 : insertPolicy.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy shares insertValue with the original.
		return super.clone();
	}
}
