package com.fr.web.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Something kept for one map of parameters, found again by an equal map.
 */
public class MatchMapContainer {
	protected Map paraMap;

	public MatchMapContainer(Map paraMap) {
		// The map is copied, so later changes to the caller's map do not change what matches. A
		// null map is kept as the empty map.
		this.paraMap = paraMap == null ? Collections.EMPTY_MAP : new HashMap(paraMap);
	}

	/**
	 * @return whether the map holds the same parameters with the same values
	 */
	public boolean match(Map map) {
		// A null map counts as empty, so it matches a container made from null or from an empty
		// map. Map.equals compares entries whatever kind of map each side is.
		return paraMap.equals(map == null ? Collections.EMPTY_MAP : map);
	}
}
