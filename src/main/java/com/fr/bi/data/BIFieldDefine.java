package com.fr.bi.data;

/**
 * The address of a field: its table's and its own name.
 */
public interface BIFieldDefine extends BITableDefine {

	/**
	 * The name of the field within its table.
	 */
	public String getFieldName();

	public void setFieldName(String fieldName);
}
