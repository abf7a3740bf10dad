package com.fr.fs.web;

/**
 * Constants of the platform.
 */
public class FSConstants {

	/**
	 * Never made; the constants are static.
	 */
	private FSConstants() {
	}

	/**
	 * The names of the plates.
	 */
	public static class PLATE {
		public static final String BIS = "bis";
		public static final String PROCESS = "process";
	}
}
