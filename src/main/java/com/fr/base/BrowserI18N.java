package com.fr.base;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's texts in the language of a browser, from com/fr/base/inter.properties and its
 * translations (inter_zh.properties, ...).
 */
public class BrowserI18N {

	private BrowserI18N() {
	}

	/**
	 * @return the text of that key in the locale (the server's when null), or the key itself when
	 * there is none
	 */
	public static String getLocText(String key, Locale locale) {
		try {
			// A missing bundle throws MissingResourceException too, so it also gives the key back.
			// ResourceBundle caches bundles, so this does not reread the files each call.
			return ResourceBundle.getBundle("com.fr.base.inter", locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
