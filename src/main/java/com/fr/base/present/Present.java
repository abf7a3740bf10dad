package com.fr.base.present;

import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * A way to show a cell's value: it turns the value into what is shown.
 */
public interface Present extends XMLable {

	/**
	 * The calculator is passed on to whatever the presentation evaluates, such as a dictionary's
	 * entries.
	 */
	public Object present(Object value, Calculator calculator);
}
