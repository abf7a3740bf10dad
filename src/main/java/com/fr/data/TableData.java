package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * A data set: it gives its rows as a DataModel.
 */
public interface TableData extends XMLable {

	public DataModel createDataModel(Calculator calculator);

	/**
	 * @return the parameters the rows depend on
	 */
	public Parameter[] getParameters(Calculator calculator);
}
