package com.fr.process.engine.processexecutor;

import com.fr.process.pdl.processdefine.SystemOfProcesses;

import java.util.List;

/**
 * The systems of processes, kept in the platform's database.
 */
public class SystemCache {

	private SystemCache() {
	}

	/**
	 * @return the system of that name, or null
	 */
	public static SystemOfProcesses getSystem(String systemName) {
		List found = SystemOfProcesses.getDaoAccess().findByKey("name", systemName);
		// When several systems share the name, the first one found is returned.
		return found.isEmpty() ? null : (SystemOfProcesses) found.get(0);
	}

	/**
	 * @return the name of the system the process is one of, or null
	 */
	public static String getSystemNameOfProcess(String processName) {
		// Reads every system and checks its process list; a process listed in several systems
		// gives the first.
		List all = SystemOfProcesses.getDaoAccess().findAll();
		for (int i = 0; i < all.size(); i++) {
			SystemOfProcesses system = (SystemOfProcesses) all.get(i);
			if (system.hasProcess(processName)) {
				return system.getSystemName();
			}
		}
		return null;
	}

	/**
	 * Keeps the system: a new one under a new id, else over the one of its id.
	 */
	public static void addSystemOfProcesses(SystemOfProcesses system) {
		// A negative id counts as a system not yet kept.
		if (system.getId() < 0) {
			system.setId(SystemOfProcesses.getDaoAccess().save(system));
		} else {
			SystemOfProcesses.getDaoAccess().update(system);
		}
	}

	public static void removeSystem(String systemName) {
		List found = SystemOfProcesses.getDaoAccess().findByKey("name", systemName);
		// Every system of that name goes, but the table named after it is not dropped.
		for (int i = 0; i < found.size(); i++) {
			SystemOfProcesses.getDaoAccess().removeByID(((SystemOfProcesses) found.get(i)).getId());
		}
	}
}
