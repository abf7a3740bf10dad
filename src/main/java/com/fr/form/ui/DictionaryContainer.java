package com.fr.form.ui;

import java.util.Map;

/**
 * A widget whose options come from a dictionary, which may depend on the values of other widgets.
 */
public interface DictionaryContainer {

	/**
	 * @return the names of the widgets the options depend on, by the parameter of the dictionary
	 * each gives its value to; null when they depend on none
	 */
	public Map getDepandenceMap();
}
