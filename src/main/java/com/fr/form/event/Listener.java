package com.fr.form.event;

import com.fr.base.js.JavaScript;

/**
 * What a widget does when one of its events happens: the script to run.
 */
public class Listener {
	/**
	 * The script is fixed at construction, and a listener holds exactly one.
	 */
	private final JavaScript action;

	public Listener(JavaScript action) {
		this.action = action;
	}

	public JavaScript getAction() {
		return action;
	}
}
