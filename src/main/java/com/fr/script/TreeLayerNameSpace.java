package com.fr.script;

import java.util.Map;

/**
 * Gives the values of the nodes a tree widget is building under, by layer: layer1 is the value of
 * the node of the top layer, layer2 that of the second, and so on.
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
		// A leading '$' is dropped, so $layer2 and layer2 both look up the key "2", the text after
		// "layer"; other names give null.
		String key = ((String) name).startsWith("$") ? ((String) name).substring(1) : (String) name;
		return key.startsWith("layer") ? layerMap.get(key.substring(5)) : null;
	}
}
