package com.fr.web.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A session of what the server shows on the web, by its id: the parameters it runs with, the
 * attributes the page's requests keep in it, and when it was used last.
 */
public abstract class SessionIDInfor {
	protected String sessionID;
	protected String remoteAddress;
	protected Map parameterMap4Execute = new HashMap();
	private final Map attributes = new HashMap();
	/**
	 * Volatile, so a thread reading the time without the lock sees the latest updateTime.
	 */
	private volatile long lastAccessTime = System.currentTimeMillis();

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Sets the id the session is kept under, for a session made without one.
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * @return the parameters a log of how long the session took names: those it runs with
	 */
	public Map duarationParameters() {
		// The same map the session runs with, not a copy: changes to it change the run.
		return parameterMap4Execute;
	}

	public Map getParameterMap4Execute() {
		return parameterMap4Execute;
	}

	/**
	 * Attributes are read and written under the session's lock, as requests of one page may come
	 * at once.
	 */
	public synchronized Object getAttribute(String name) {
		return attributes.get(name);
	}

	public synchronized void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * Marks the session as used now.
	 */
	public void updateTime() {
		lastAccessTime = System.currentTimeMillis();
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * @return the title of the page that shows the session
	 */
	public abstract String getWebTitle();

	/**
	 * Lets go of what the session holds, when it ends.
	 */
	public abstract void release();
}
