/*
 * Writes indented UTF-8 XML, keeping a stack of open tag names so end knows which tag to close. A
 * start tag stays unfinished until the next startTAG, textNode or end, so attr can keep adding
 * attributes; end closes it as self-closing when nothing followed. Calls must nest, each end
 * matching the latest startTAG.
 */
package com.fr.base.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML element by element: startTAG opens an element, attr adds attributes to the element
 * just opened, textNode writes its text and end closes it.
 */
public class XMLPrintWriter {
	private final PrintWriter out;
	/**
	 * Open element names, innermost last; its size is the indent depth.
	 */
	private final List<String> open = new ArrayList<String>();
	private boolean startTagOpen = false;
	/**
	 * Lets end put the closing tag right after text, as in <A>x</A>.
	 */
	private boolean hasText = false;

	private XMLPrintWriter(PrintWriter out) {
		this.out = out;
	}

	public static XMLPrintWriter create(OutputStream out) {
		XMLPrintWriter writer = new XMLPrintWriter(new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
		writer.out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		return writer;
	}

	public XMLPrintWriter startTAG(String tag) {
		closeStartTag();
		out.print('\n');
		indent(open.size());
		out.print('<');
		out.print(tag);
		open.add(tag);
		startTagOpen = true;
		hasText = false;
		return this;
	}

	/**
	 * Adds an attribute to the element just opened; a null value writes nothing.
	 */
	public XMLPrintWriter attr(String name, String value) {
		// Only meaningful before textNode or a child closes the start tag; later the attribute
		// would land in the content.
		if (value != null) {
			out.print(' ');
			out.print(name);
			out.print("=\"");
			out.print(escape(value));
			out.print('"');
		}
		return this;
	}

	public XMLPrintWriter attr(String name, int value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, long value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, boolean value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter textNode(String text) {
		closeStartTag();
		if (text != null) {
			out.print(escape(text));
		}
		hasText = true;
		return this;
	}

	/**
	 * Closes the element opened last.
	 */
	public XMLPrintWriter end() {
		String tag = open.remove(open.size() - 1);
		// Nothing followed the start tag: startTAG("A").attr("n","1").end() gives <A n="1"/>.
		if (startTagOpen) {
			out.print("/>");
			startTagOpen = false;
		} else {
			// After child elements the closing tag goes on its own line, indented to the parent's
			// depth.
			if (!hasText) {
				out.print('\n');
				indent(open.size());
			}
			out.print("</");
			out.print(tag);
			out.print('>');
		}
		hasText = false;
		return this;
	}

	public void flush() {
		out.flush();
	}

	public void close() {
		// Unlike flush, closes the underlying stream too.
		out.print('\n');
		out.close();
	}

	private void closeStartTag() {
		if (startTagOpen) {
			out.print('>');
			startTagOpen = false;
		}
	}

	private void indent(int depth) {
		for (int i = 0; i < depth; i++) {
			out.print('\t');
		}
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				// Line breaks and tabs become character references so XML attribute normalisation
				// does not turn them into spaces.
				case '\n': sb.append("&#10;"); break;
				case '\r': sb.append("&#13;"); break;
				case '\t': sb.append("&#9;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
