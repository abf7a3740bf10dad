package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.script.Primitive;

/**
 * Reading the values of data sets.
 */
public class DataUtils {

	private DataUtils() {
	}

	/**
	 * @return the data set of the name: the report's that the calculator runs, else the server's;
	 * null when neither has one
	 */
	public static TableData getTableData(Calculator calculator, String name) {
		// The report's own data sets come first, so they hide the server's of the same name.
		TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.class);
		TableData tableData = source == null ? null : source.getTableData(name);
		return tableData == null ? DatasourceManager.getInstance().getTableData(name) : tableData;
	}

	/**
	 * @return the rows of the data set of the name, null when there is no such data set
	 */
	public static DataModel getLiveDataModel(Calculator calculator, String name) {
		TableData tableData = getTableData(calculator, name);
		// A new model is made from the calculator on each call.
		return tableData == null ? null : tableData.createDataModel(calculator);
	}

	/**
	 * @return the value at the row and column of the model; Primitive.NULL when the model has no
	 * such row or column, or cannot be read, which is logged
	 */
	public static Object getTableDataValue(DataModel dataModel, int row, int column) {
		try {
			// Bounds are tested before reading, so a bad row or column gives NULL, not an
			// exception.
			if (dataModel == null || column < 0 || column >= dataModel.getColumnCount() || !dataModel.hasRow(row)) {
				// Primitive.NULL rather than Java null, so formulas get their own null value.
				return Primitive.NULL;
			}
			return dataModel.getValueAt(row, column);
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return Primitive.NULL;
		}
	}
}
