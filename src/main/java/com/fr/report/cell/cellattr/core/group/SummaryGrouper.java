package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

/**
 * Sums the records up into one result cell by its function (a sum unless set); in XML the
 * function's class is the attribute function.
 */
public class SummaryGrouper extends RecordGrouper {
	private DataFunction function = new SumFunction();

	public DataFunction getFunction() {
		return function;
	}

	public void setFunction(DataFunction function) {
		this.function = function;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String name = reader.getAttrAsString("function", null);
			try {
				// The named class needs a public no-argument constructor. If it cannot be loaded
				// or made, the error is logged and the function set before stays.
				function = name == null ? new SumFunction() : (DataFunction) Class.forName(name).newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("function", function.getClass().getName());
	}

	public boolean equals(Object o) {
		// Equal when the functions are of the same class; their state is not compared.
		return o instanceof SummaryGrouper && ((SummaryGrouper) o).function.getClass() == function.getClass();
	}

	public int hashCode() {
		return function.getClass().hashCode();
	}
}
