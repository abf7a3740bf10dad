package com.fr.web;

import com.fr.web.weblet.EmbeddedTplFormlet;
import com.fr.web.weblet.Formlet;

/**
 * Makes the weblets of the templates the server carries among its classes.
 */
public class WebletFactory {

	private WebletFactory() {
	}

	/**
	 * @return the form of the form template (.frm) at the resource path
	 */
	public static Formlet createEmbeddedWeblet(String tplPath) {
		// A new formlet on each call. None is shared.
		return new EmbeddedTplFormlet(tplPath);
	}
}
