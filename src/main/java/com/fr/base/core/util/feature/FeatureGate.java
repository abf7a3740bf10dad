package com.fr.base.core.util.feature;

/**
 * The features that depend on the edition the server is licensed for. No edition licence is held
 * here, so none is supported.
 */
public enum FeatureGate {
	SCHEDULE;

	public boolean isSupported() {
		// This always returns false.
		return false;
	}
}
