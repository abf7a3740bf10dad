package com.fr.bi.data.Listener;

/**
 * Something to do when a thing has happened.
 */
public interface Event {

	/**
	 * Takes no argument, so an event must hold what it needs, as BIDataInitedFinishEvent holds its
	 * package and table.
	 */
	public void triggerEvent();
}
