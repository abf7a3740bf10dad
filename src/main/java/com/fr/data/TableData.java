package com.fr.data;

import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * A data set: it gives its rows as a DataModel.
 */
public interface TableData extends XMLable {

	public DataModel createDataModel(Calculator calculator);
}
