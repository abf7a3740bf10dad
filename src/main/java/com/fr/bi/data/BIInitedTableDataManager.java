package com.fr.bi.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loaded tables of all packages, one for each data set name (db__table), which packages with
 * the same table share; it loads them one after another on a thread of its own.
 */
public class BIInitedTableDataManager {
	private static BIInitedTableDataManager manager = null;

	/**
	 * Keeps the adding order, so autoMemoryCache submits loads in that order.
	 */
	private final Map tables = new LinkedHashMap();

	/**
	 * One thread runs the loads one at a time, in the order they were submitted. As a daemon it
	 * does not keep the JVM running.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "BI data loader");
		thread.setDaemon(true);
		return thread;
	});

	private BIInitedTableDataManager() {
	}

	public static synchronized BIInitedTableDataManager getTDManager() {
		if (manager == null) {
			manager = new BIInitedTableDataManager();
		}
		return manager;
	}

	/**
	 * Keeps the table and starts loading it. When one of that name is kept already, that one takes
	 * the new one's source and finish events, which run at once if it is loaded.
	 */
	public synchronized void addBIInitedTableData(BIInitedTableData tableData) {
		BIInitedTableData kept = getBIInitedTableData(tableData.getDSName());
		if (kept == null) {
			tables.put(tableData.getDSName(), tableData);
			load(tableData);
		} else {
			kept.copyNecessaryPart(tableData);
			kept.copyDataInitedFinishEvent(tableData);
		}
	}

	/**
	 * @return the table of that data set name, or null
	 */
	public synchronized BIInitedTableData getBIInitedTableData(String dsName) {
		return (BIInitedTableData) tables.get(dsName);
	}

	/**
	 * Drops the table of that name and lets go of its data, unless a package still waits on it (has
	 * a finish event there).
	 */
	public synchronized void removeBIInitedTableData(String dsName) {
		BIInitedTableData kept = getBIInitedTableData(dsName);
		// A table that still has finish events stays kept and is not cleared.
		if (kept != null && kept.getDataInitedFinishEvents().length == 0) {
			tables.remove(dsName);
			kept.clear();
		}
	}

	/**
	 * Loads again every table that was let go of (MRelationDataManager's refresh releases them all
	 * first).
	 */
	public void refreshAllData() {
		autoMemoryCache();
	}

	/**
	 * Loads into memory every kept table that is not loaded.
	 */
	public synchronized void autoMemoryCache() {
		// Goes over a copy. The submitted tasks need this lock, so they run only after this method
		// returns.
		List kept = new ArrayList(tables.values());
		for (Iterator it = kept.iterator(); it.hasNext(); ) {
			load((BIInitedTableData) it.next());
		}
	}

	private void load(final BIInitedTableData tableData) {
		loader.submit(() -> {
			// Checked when the task runs, not when it is submitted. A table removed or replaced
			// meanwhile is skipped, and so is one already inited. So a table submitted twice is
			// not loaded twice.
			if (!tableData.isInited() && getBIInitedTableData(tableData.getDSName()) == tableData) {
				tableData.tryInitData();
			}
		});
	}
}
