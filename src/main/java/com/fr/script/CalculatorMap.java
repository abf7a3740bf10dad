package com.fr.script;

import com.fr.base.Parameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter values by name, as the name spaces of a calculator read them.
 */
public class CalculatorMap extends HashMap<Object, Object> {

	private CalculatorMap() {
	}

	public static CalculatorMap createEmptyMap() {
		return new CalculatorMap();
	}

	/**
	 * @return a copy of the map; empty for null
	 */
	public static CalculatorMap create(Map map) {
		CalculatorMap result = new CalculatorMap();
		if (map != null) {
			// Entries are copied, so later changes to the given map do not show here.
			result.putAll(map);
		}
		return result;
	}

	/**
	 * @return the value of each parameter under its name
	 */
	public static CalculatorMap create(Parameter[] parameters) {
		CalculatorMap result = new CalculatorMap();
		for (Parameter parameter : parameters) {
			// When two parameters share a name, the later one wins.
			result.put(parameter.getName(), parameter.getValue());
		}
		return result;
	}
}
