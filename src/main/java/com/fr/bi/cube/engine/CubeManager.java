/*
 * Holds one lazily created shared CubeManager; a static listener clears it whenever the FRContext
 * environment changes, so the next getInstance call builds a new one.
 */
package com.fr.bi.cube.engine;

import com.fr.base.FRContext;

public class CubeManager {
	private static CubeManager manager;
	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {

			public void envChanged() {
				manager = null;
			}
		});
	}
	
	public static CubeManager getInstance() {
		if(manager == null) {
			manager = new CubeManager();
		}
		return manager;
	}
	
	public void generateCubes() {
		
	}

}
