package com.fr.script;

import com.fr.base.FRContext;
import com.fr.data.DataModel;

/**
 * Gives the values of one row of a data set by column name, in any case ("$name" names a parameter,
 * not a column); the row is set before each evaluation.
 */
public class SingleRowNameSpace extends AbstractNameSpace {
	private final DataModel model;
	private int rowIndex;

	public SingleRowNameSpace(DataModel model) {
		this.model = model;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public Object getVariable(Object name, Calculator calculator) {
		// Names that are not text, and names starting with '$', are not looked up here and give
		// null.
		if (!(name instanceof String) || ((String) name).startsWith("$")) {
			return null;
		}
		String column = (String) name;
		try {
			// The first column whose name matches, ignoring case, wins; a name no column has gives
			// null.
			for (int i = 0; i < model.getColumnCount(); i++) {
				if (column.equalsIgnoreCase(model.getColumnName(i))) {
					return model.getValueAt(rowIndex, i);
				}
			}
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return null;
	}
}
