package com.fr.base;

import com.fr.base.dav.Env;
import com.fr.base.dav.LocalEnv;
import com.fr.log.FRLogger;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's global context: its logger and the environment it keeps its files in, by default
 * the folder server-files under the working directory.
 */
public class FRContext {
	private static final FRLogger LOGGER = new FRLogger("com.fr");
	private static final List<EnvChangedListener> ENV_LISTENERS = new ArrayList<EnvChangedListener>();
	/**
	 * The path is made absolute from the working directory when the class loads.
	 */
	private static Env currentEnv = new LocalEnv(new File("server-files").getAbsolutePath());

	private FRContext() {
	}

	public static FRLogger getLogger() {
		return LOGGER;
	}

	/**
	 * @return the company the licence is registered to: none, as no licence is held
	 */
	public static String getCompanyName() {
		// Always the empty string.
		return "";
	}

	public static DefaultValues getDefaultValues() {
		return DefaultValues.INSTANCE;
	}

	/**
	 * The formats values are written in when their cells name none.
	 */
	public static class DefaultValues {
		private static final DefaultValues INSTANCE = new DefaultValues();

		public Format getDateTimeFormat() {
			// A new format each call, as SimpleDateFormat must not be shared between threads.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	}

	/**
	 * Synchronized, so a thread sees an environment another thread has set.
	 */
	public static synchronized Env getCurrentEnv() {
		return currentEnv;
	}

	/**
	 * Changes the environment and tells every listener.
	 */
	public static void setCurrentEnv(Env env) {
		List<EnvChangedListener> listeners;
		// The copy is taken under the lock and the listeners told outside it, so a listener can
		// read the environment or add a listener without blocking or breaking the loop.
		synchronized (FRContext.class) {
			currentEnv = env;
			listeners = new ArrayList<EnvChangedListener>(ENV_LISTENERS);
		}
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).envChanged();
		}
	}

	public static synchronized void addEnvChangedListener(EnvChangedListener listener) {
		ENV_LISTENERS.add(listener);
	}

	/**
	 * Told when the environment changes.
	 */
	public static interface EnvChangedListener {

		public void envChanged();
	}
}
