package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * A data set: it gives its rows as a DataModel.
 */
public interface TableData extends XMLable {
	/**
	 * The data set of no rows, which stands for one that is not there.
	 */
	public static final TableData EMPTY_TABLEDATA = new TableData() {
		// No rows rather than null, so callers of a missing data set need not test for it.
		public DataModel createDataModel(Calculator calculator) {
			return DataModel.EMPTY_DATAMODEL;
		}

		public Parameter[] getParameters(Calculator calculator) {
			return new Parameter[0];
		}

		public void readXML(com.fr.base.xml.XMLableReader reader) {
		}

		public void writeXML(com.fr.base.xml.XMLPrintWriter writer) {
		}

		// It holds no state, so the one instance serves as its own clone.
		public Object clone() {
			return this;
		}
	};


	public DataModel createDataModel(Calculator calculator);

	/**
	 * @return the parameters the rows depend on
	 */
	public Parameter[] getParameters(Calculator calculator);
}
