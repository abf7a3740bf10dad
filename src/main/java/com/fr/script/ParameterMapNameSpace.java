package com.fr.script;

import java.util.Iterator;
import java.util.Map;

/**
 * Gives the values of a map of parameters by name; "$p" and "p" both name the entry "p", and so do
 * "$P" and "P" when there is no entry "P". The map is read as it is at each look-up.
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
		// One leading '$' is dropped: "$p" gives "p", while "$$p" gives "$p".
		String key = ((String) name).startsWith("$") ? ((String) name).substring(1) : (String) name;
		if (map.containsKey(key)) {
			// An exact key wins even when its value is null. The calculator takes that null as not
			// known.
			return map.get(key);
		}
		// The key is then matched ignoring case. When several keys differ only in case, the first
		// one the map's iteration meets wins.
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			Object found = it.next();
			if (found instanceof String && ((String) found).equalsIgnoreCase(key)) {
				return map.get(found);
			}
		}
		return null;
	}
}
