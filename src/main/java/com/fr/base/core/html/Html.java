package com.fr.base.core.html;

/**
 * A piece of a web page: a tag or text.
 */
public interface Html {

	/**
	 * Writes the piece as HTML.
	 */
	public void writeHtml(StringBuilder html);
}
