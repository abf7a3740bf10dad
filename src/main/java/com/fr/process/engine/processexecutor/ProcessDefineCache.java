package com.fr.process.engine.processexecutor;

import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.List;

/**
 * The deployed processes, read from the platform's database.
 */
public class ProcessDefineCache {
	/**
	 * Holds no state; every call reads the database anew.
	 */
	private static final ProcessDefineCache INSTANCE = new ProcessDefineCache();

	private ProcessDefineCache() {
	}

	public static ProcessDefineCache getInstance() {
		return INSTANCE;
	}

	public ProcessOB[] getAllProcess() {
		List all = ProcessOB.getDaoAccess().findAll();
		// An empty table gives an empty array, not null.
		return (ProcessOB[]) all.toArray(new ProcessOB[all.size()]);
	}

	/**
	 * @return the process of that id, or null
	 */
	public ProcessOB getProcessByID(long id) {
		return (ProcessOB) ProcessOB.getDaoAccess().findByID(id);
	}

	/**
	 * @return the process of that name, or null
	 */
	public ProcessOB getProcess(String name) {
		List found = ProcessOB.getDaoAccess().findByKey("name", name);
		// When several processes share the name, the first one found is returned.
		return found.isEmpty() ? null : (ProcessOB) found.get(0);
	}
}
