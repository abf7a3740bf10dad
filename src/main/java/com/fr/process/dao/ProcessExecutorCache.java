package com.fr.process.dao;

import com.fr.process.engine.processexecutor.ProcessExecutor;

import java.util.List;

/**
 * The runs of the processes, read from the platform's database.
 */
public class ProcessExecutorCache {
	/**
	 * Holds no state; every lookup goes to the database.
	 */
	private static final ProcessExecutorCache INSTANCE = new ProcessExecutorCache();

	private ProcessExecutorCache() {
	}

	public static ProcessExecutorCache getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the runs, ended ones too, of the process of that name
	 */
	public List getProcessExecutorByName(String processName) {
		// Matches the name stored when the run began, so runs keep that name after their process
		// is renamed.
		return ProcessExecutor.getDaoAccess().findByKey("processName", processName);
	}

	/**
	 * @return the run of that id, or null
	 */
	public ProcessExecutor getProcessExecutorByID(long id) {
		return (ProcessExecutor) ProcessExecutor.getDaoAccess().findByID(id);
	}
}
