package com.fr.bi.data;

/**
 * How many users (reports being worked out) hold a loaded table.
 */
public class ReferenceTime {
	private int times = 0;

	public synchronized void addOneTime() {
		times++;
	}

	public synchronized void removeOneTime() {
		// Never goes below zero, so an extra remove does not cancel a later add.
		if (times > 0) {
			times--;
		}
	}

	/**
	 * @return whether nobody holds it any more
	 */
	public synchronized boolean shouldRemove() {
		return times <= 0;
	}
}
