package com.fr.base.xml;

/**
 * The version of the XML format a document was written in. Versions are numbers such as 6.1;
 * this build writes CURRENT.
 */
public class XMLVersion {
	/**
	 * 8.0 is past 6.54, so files this build writes keep sizes in FU.
	 */
	public static final XMLVersion CURRENT = new XMLVersion(8.0);
	/**
	 * The version from which sizes are written in the fine unit FU rather than in old pixels.
	 */
	private static final double REPORT_REFECT_FOR65_4 = 6.54;

	private final double version;

	public XMLVersion(double version) {
		this.version = version;
	}

	public double getVersion() {
		return version;
	}

	public boolean isAfterREPORT_REFECT_FOR65_4_XML_VERSION() {
		// For example, version 6.54 and later count as written in FU, and 6.5 does not.
		return version >= REPORT_REFECT_FOR65_4;
	}

	public String toString() {
		return String.valueOf(version);
	}
}
