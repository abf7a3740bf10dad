package com.fr.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's texts in the language of the server, from com/fr/base/inter.properties.
 */
public class Inter {
	/**
	 * Loaded once, in the server's locale, when the class loads; a missing bundle makes the class
	 * fail to load.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.fr.base.inter");

	private Inter() {
	}

	/**
	 * @return the text of that key, or the key itself when there is none
	 */
	public static String getLocText(String key) {
		try {
			return TEXTS.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
