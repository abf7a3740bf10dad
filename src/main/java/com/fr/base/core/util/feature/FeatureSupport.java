package com.fr.base.core.util.feature;

/**
 * Whether the features of the licensed edition beyond the standard one are there. No edition
 * licence is held here, so they are not.
 */
public enum FeatureSupport {
	INSTANCE;

	public boolean isSupported() {
		// This always returns false.
		return false;
	}
}
