package com.fr.base.core.html;

/**
 * Text already written as HTML, put in the page as it is.
 */
public class TextHtml implements Html {
	private final String text;

	public TextHtml(String text) {
		this.text = text;
	}

	public void writeHtml(StringBuilder html) {
		// The text is appended without encoding.
		html.append(text);
	}

	public String toString() {
		return text;
	}
}
