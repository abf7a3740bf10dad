package com.fr.util;

import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DBTableData;
import com.fr.script.Calculator;

import java.util.Map;

/**
 * The base of what opens the data models of data sets by name while a report runs. A run keeps the
 * models it opened live in a map, one per data set, until it releases them; the run at work on a
 * thread puts itself here so that the models of database data sets are made its way.
 */
public abstract class SynchronizedLiveDataModelUtils {
	/**
	 * The key of the calculator attribute that holds a run's map of live data models.
	 */
	public static final String CUR_LIVE_RS = "CUR_LIVE_RS";

	/**
	 * This is per thread, so runs on different threads each see only their own creator.
	 */
	private static final ThreadLocal<DataModelCreator> CURRENT = new ThreadLocal<DataModelCreator>();

	/**
	 * Makes the models of database data sets.
	 */
	public interface DataModelCreator {
		public DataModel createDBDataModel(DBTableData dbTableData, String dsName);
	}

	/**
	 * Makes the creator the one at work on this thread; null when its run is over.
	 */
	public static void put(DataModelCreator creator) {
		if (creator == null) {
			// remove rather than set(null), so a pooled thread keeps no entry from a finished run.
			CURRENT.remove();
		} else {
			CURRENT.set(creator);
		}
	}

	/**
	 * @return the data set of that name in the source, else the server's, else null
	 */
	public static TableData getSourceTableData(TableDataSource source, String name) {
		TableData tableData = source == null ? null : source.getTableData(name);
		// The report's own data set shadows a server data set of the same name.
		return tableData != null ? tableData : DatasourceManager.getInstance().getTableData(name);
	}

	/**
	 * @return the live model of the data set of that name: the one in the map, else a new one that
	 * the map keeps; the empty model when there is no such data set
	 */
	public static DataModel getLiveDataModel(Map liveDataModels, Calculator calculator, TableDataSource source, String name) {
		DataModel model = (DataModel) liveDataModels.get(name);
		// Only the first request for a name makes a model. Later ones share it for as long as the
		// map keeps it.
		if (model == null) {
			TableData tableData = getSourceTableData(source, name);
			if (tableData == null) {
				// The empty model is not put in the map, so each call looks the name up again.
				return DataModel.EMPTY_DATAMODEL;
			}
			DataModelCreator creator = CURRENT.get();
			// Without a creator on this thread, a database data set is made like any other.
			if (tableData instanceof DBTableData && creator != null) {
				model = creator.createDBDataModel((DBTableData) tableData, name);
			} else {
				model = tableData.createDataModel(calculator);
			}
			liveDataModels.put(name, model);
		}
		return model;
	}

	/**
	 * @return the model of the database data set as it is with no paging: all its query's rows
	 */
	public static DataModel createDefaultDBDataModel(DBTableData dbTableData, String dsName) {
		return dbTableData.createDataModel(null);
	}
}
