package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Primitive;

/**
 * Reading the values of data sets.
 */
public class DataUtils {

	private DataUtils() {
	}

	/**
	 * @return the value at the row and column of the model; Primitive.NULL when the model has no
	 * such row or column, or cannot be read, which is logged
	 */
	public static Object getTableDataValue(DataModel dataModel, int row, int column) {
		try {
			if (dataModel == null || column < 0 || column >= dataModel.getColumnCount() || !dataModel.hasRow(row)) {
				return Primitive.NULL;
			}
			return dataModel.getValueAt(row, column);
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return Primitive.NULL;
		}
	}
}
