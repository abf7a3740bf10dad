package com.fr.base.core;

/**
 * Told when a property of what it listens to changes.
 */
public interface PropertyChangeListener {

	/**
	 * Carries no details; the listener asks what changed.
	 */
	public void propertyChange();
}
