package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.script.Calculator;

/**
 * A condition on a value, such as a cell's for a highlight or a record's for a dictionary.
 */
public interface Condition extends XMLable {

	/**
	 * @return whether the value meets the condition, worked out with the calculator
	 */
	public boolean eval(Object value, Calculator calculator);
}
