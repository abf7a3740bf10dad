package com.fr.web;

/**
 * The browser a page is written for, by its user agent.
 */
public class Browser {
	private final String userAgent;

	public Browser(String userAgent) {
		// A null user agent becomes "", so the contains checks never fail on it.
		this.userAgent = userAgent == null ? "" : userAgent;
	}

	/**
	 * @return whether the browser lays pages out in quirks mode whatever their doctype: Internet
	 * Explorer before 8
	 */
	/**
	 * @return whether the cells' alignment may need the heavy way (a table in each cell): in quirks
	 * mode only
	 */
	public boolean shouldConsiderHeavyTD() {
		return isQuirksModel();
	}

	public boolean isQuirksModel() {
		// Only MSIE 5, 6 and 7 count. Later versions and other browsers do not.
		return userAgent.contains("MSIE 5.") || userAgent.contains("MSIE 6.") || userAgent.contains("MSIE 7.");
	}
}
