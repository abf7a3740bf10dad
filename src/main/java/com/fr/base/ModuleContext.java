package com.fr.base;

import com.fr.report.EngineModule;
import com.fr.web.core.ReportDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts modules by class name, once each, and stops them again in reverse order.
 */
public class ModuleContext {
	private static final Map<String, EngineModule> MODULES = new LinkedHashMap<String, EngineModule>();

	private ModuleContext() {
	}

	/**
	 * Creates the module, registers its services and runs its startFinish; a module already started
	 * is left as it is.
	 */
	public static synchronized void startModule(String className) {
		// Keyed by class name, so a second start of a class does nothing.
		if (MODULES.containsKey(className)) {
			return;
		}
		EngineModule module;
		try {
			// Any failure to load or create it is thrown as IllegalArgumentException, and the
			// module is not recorded.
			module = (EngineModule) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot start module " + className, e);
		}
		// Recorded before its services are registered, so if registering or startFinish throws,
		// the module still counts as started.
		MODULES.put(className, module);
		ReportDispatcher.registerGroupService(module.service4Register());
		module.startFinish();
		FRContext.getLogger().info("module started: " + className);
	}

	/**
	 * Stops, last started first, each module that has resources to release, and forgets them all.
	 */
	public static synchronized void stopModules() {
		// Copied and cleared first, so every module is forgotten even when a stop throws. Reverse
		// of the map's order is last started first.
		List<EngineModule> modules = new ArrayList<EngineModule>(MODULES.values());
		MODULES.clear();
		for (int i = modules.size() - 1; i >= 0; i--) {
			if (modules.get(i).isNeedReleaseResource()) {
				modules.get(i).stop();
			}
			FRContext.getLogger().info("module stopped: " + modules.get(i).getClass().getName());
		}
	}
}
