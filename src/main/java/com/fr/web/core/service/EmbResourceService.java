package com.fr.web.core.service;

import java.util.Locale;

/**
 * The resources pages embed; it keeps the locale that texts are given in where no request is at
 * hand: the server's, until a service that answers a browser sets it.
 */
public class EmbResourceService {
	/**
	 * This is shared by every request; the last setter wins.
	 */
	public static Locale lastLocale = Locale.getDefault();

	private EmbResourceService() {
	}
}
