package com.fr.base.core.html;

import com.fr.base.CodeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element: its name, attributes, classes, CSS properties and the pieces inside it. Each
 * setter gives the tag back, to go on with.
 */
public class Tag implements Html {
	private final String name;
	/**
	 * Insertion order is kept, so attributes are written in the order they were set.
	 */
	private final Map attributes = new LinkedHashMap();
	private final List classes = new ArrayList();
	private final Map css = new LinkedHashMap();
	private final List subs = new ArrayList();

	public Tag(String name) {
		this.name = name;
	}

	public Tag attr(String name, String value) {
		// Setting class replaces the list of classes, not an attribute; empty text clears all
		// classes.
		if ("class".equals(name)) {
			classes.clear();
			return cls(value);
		}
		attributes.put(name, value);
		return this;
	}

	public Tag css(String name, String value) {
		// Setting a property again changes its value but keeps its place.
		css.put(name, value);
		return this;
	}

	public Tag css(Map properties) {
		if (properties != null) {
			css.putAll(properties);
		}
		return this;
	}

	/**
	 * Adds the class, when it is not empty and not there yet.
	 */
	public Tag cls(String cls) {
		// Duplicate classes are dropped, so the written class list has each class once.
		if (cls != null && cls.length() > 0 && !classes.contains(cls)) {
			classes.add(cls);
		}
		return this;
	}

	/**
	 * Adds the child, none for null.
	 */
	public Tag sub(Html html) {
		if (html != null) {
			subs.add(html);
		}
		return this;
	}

	/**
	 * Adds the text, written encoded as HTML.
	 */
	public Tag sub(String text) {
		return sub(new TextHtml(CodeUtils.htmlEncode(text)));
	}

	public void writeHtml(StringBuilder html) {
		// Output order: classes, then the other attributes, then style, then the children.
		html.append('<').append(name);
		if (!classes.isEmpty()) {
			html.append(" class=\"");
			for (int i = 0; i < classes.size(); i++) {
				html.append(i == 0 ? "" : " ").append(escape((String) classes.get(i)));
			}
			html.append('"');
		}
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Values are escaped; keys are written as given.
			html.append(' ').append(entry.getKey()).append("=\"").append(escape(String.valueOf(entry.getValue()))).append('"');
		}
		if (!css.isEmpty()) {
			html.append(" style=\"");
			for (Iterator it = css.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				html.append(entry.getKey()).append(':').append(escape(String.valueOf(entry.getValue()))).append(';');
			}
			html.append('"');
		}
		html.append('>');
		// The children are written in the order they were added.
		for (int i = 0; i < subs.size(); i++) {
			((Html) subs.get(i)).writeHtml(html);
		}
		// The closing tag is always written, even when there are no children.
		html.append("</").append(name).append('>');
	}

	private static String escape(String value) {
		// The ampersand is replaced first; otherwise the ampersands of the entities added after it
		// would be encoded again.
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/**
	 * @return the element written as HTML
	 */
	public String toHtml() {
		return toString();
	}

	public String toString() {
		StringBuilder html = new StringBuilder();
		writeHtml(html);
		return html.toString();
	}
}
