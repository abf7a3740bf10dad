package com.fr.script;

import java.util.Map;

/**
 * Gives the values of a map of parameters by name; "$p" and "p" both name the entry "p". The map
 * is read as it is at each look-up.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {
	private final Map map;

	private ParameterMapNameSpace(Map map) {
		this.map = map;
	}

	public static ParameterMapNameSpace create(Map map) {
		return new ParameterMapNameSpace(map);
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (map == null || !(name instanceof String)) {
			return null;
		}
		String key = (String) name;
		return map.get(key.startsWith("$") ? key.substring(1) : key);
	}
}
