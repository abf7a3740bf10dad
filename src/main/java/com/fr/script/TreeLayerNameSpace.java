package com.fr.script;

import java.util.Map;

/**
 * Gives the values a tree widget chose on its layers: "$layer2" (or "layer2") is the value of the
 * node chosen on layer 2, which the map keeps under "2". The map is read as it is at each look-up.
 */
public class TreeLayerNameSpace extends AbstractNameSpace {
	private final Map layerMap;

	public TreeLayerNameSpace(Map layerMap) {
		this.layerMap = layerMap;
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (!(name instanceof String)) {
			return null;
		}
		String key = ((String) name).startsWith("$") ? ((String) name).substring(1) : (String) name;
		return key.toLowerCase().startsWith("layer") ? layerMap.get(key.substring(5)) : null;
	}
}
