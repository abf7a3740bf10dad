package com.fr.form.ui;

import com.fr.script.Calculator;

import java.util.Map;

/**
 * A widget whose options come from a dictionary, which may depend on the values of other widgets.
 */
public interface DictionaryContainer {

	/**
	 * @return the names of the parameters the options depend on
	 */
	public String[] dependence(Calculator calculator);

	/**
	 * @return the values of the parameters the options depend on, by name; null when they depend
	 * on none
	 */
	public Map getDepandenceMap();

	/**
	 * This replaces the values the options depend on.
	 */
	public void setDepandenceMap(Map depandenceMap);
}
