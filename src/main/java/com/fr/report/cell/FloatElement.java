/*
 * Holds a floating element's name, value, style, hyperlinks, place and size, and keeps them in
 * XML. readXML fills the fields one attribute set or child tag per call, and writeXML puts them
 * back under the same attribute names and child tags. equals, hashCode and clone work on the same
 * fields but leave out the clipped-page distances, which stay only in memory.
 */
package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

/**
 * An element that floats over a sheet, such as a picture or a text box: a value placed at a
 * distance from the sheet's left and top, in a size of its own. In a clipped page it has distances
 * of that page.
 */
public class FloatElement implements XMLable {
	private String name;
	private Object value;
	/**
	 * Starts at the default style; writeXML leaves the style out while it still equals this, so an
	 * element read back without a Style tag keeps this value.
	 */
	private Style style = Style.DEFAULT_STYLE;
	private NameJavaScriptGroup nameHyperlinkGroup;
	/**
	 * The four UNIT fields start at zero rather than null because equals calls equals on them
	 * directly.
	 */
	private UNIT leftDistance = UNIT.ZERO;
	private UNIT topDistance = UNIT.ZERO;
	private UNIT width = UNIT.ZERO;
	private UNIT height = UNIT.ZERO;
	/**
	 * Transient, so Java serialization skips the two clipped-page distances; writeXML and equals
	 * leave them out too.
	 */
	private transient UNIT leftDistanceInClippedPage;
	private transient UNIT topDistanceInClippedPage;

	public FloatElement() {
	}

	public FloatElement(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public NameJavaScriptGroup getNameHyperlinkGroup() {
		return nameHyperlinkGroup;
	}

	public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
		this.nameHyperlinkGroup = nameHyperlinkGroup;
	}

	public UNIT getLeftDistance() {
		return leftDistance;
	}

	public UNIT getTopDistance() {
		return topDistance;
	}

	public UNIT getWidth() {
		return width;
	}

	public UNIT getHeight() {
		return height;
	}

	public void setLeftDistance_inClippedPage(UNIT distance) {
		this.leftDistanceInClippedPage = distance;
	}

	public void setTopDistance_inClippedPage(UNIT distance) {
		this.topDistanceInClippedPage = distance;
	}

	/**
	 * Reads the element's attributes (its name, place and size, in FU), its value, style and
	 * hyperlinks.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			name = reader.getAttrAsString("name", null);
			// A missing place or size attribute reads as 0 FU, the same as the field defaults.
			leftDistance = FU.getInstance(reader.getAttrAsLong("left", 0));
			topDistance = FU.getInstance(reader.getAttrAsLong("top", 0));
			width = FU.getInstance(reader.getAttrAsLong("width", 0));
			height = FU.getInstance(reader.getAttrAsLong("height", 0));
		} else if ("O".equals(reader.getTagName())) {
			value = BaseXMLUtils.readObject(reader);
		} else if ("NameJavaScriptGroup".equals(reader.getTagName())) {
			nameHyperlinkGroup = new NameJavaScriptGroup();
			reader.readXMLObject(nameHyperlinkGroup);
		} else if ("Style".equals(reader.getTagName())) {
			// The style is read into a fresh Style through a one-off reader, and only then
			// replaces the field.
			final Style read = new Style();
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader styleReader) {
					read.readXML(styleReader);
				}
			});
			style = read;
		}
	}

	/**
	 * Writes the attributes and the children into the element that is open.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Distances go out as FU numbers, which readXML turns back into UNITs with FU.getInstance.
		writer.attr("name", name).attr("left", leftDistance.toFU()).attr("top", topDistance.toFU())
				.attr("width", width.toFU()).attr("height", height.toFU());
		BaseXMLUtils.writeObject(writer, value);
		if (nameHyperlinkGroup != null) {
			nameHyperlinkGroup.writeXML(writer);
		}
		if (!Style.DEFAULT_STYLE.equals(style)) {
			style.writeXML(writer);
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof FloatElement)) {
			return false;
		}
		FloatElement other = (FloatElement) o;
		// nameHyperlinkGroup is not compared, so elements that differ only in their hyperlinks are
		// equal.
		return ComparatorUtils.equals(name, other.name) && ComparatorUtils.equals(value, other.value) && ComparatorUtils.equals(style, other.style)
				&& leftDistance.equals(other.leftDistance) && topDistance.equals(other.topDistance) && width.equals(other.width) && height.equals(other.height);
	}

	public int hashCode() {
		// Only the name is hashed. This stays consistent with equals, since equal elements have
		// equal names, and elements sharing a name share a hash.
		return name == null ? 0 : name.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		// The shallow copy from super.clone shares style and the UNIT fields with the original;
		// value and hyperlinks are then copied on their own.
		FloatElement cloned = (FloatElement) super.clone();
		cloned.value = BaseCoreUtils.cloneObject(value);
		cloned.nameHyperlinkGroup = nameHyperlinkGroup == null ? null : (NameJavaScriptGroup) nameHyperlinkGroup.clone();
		return cloned;
	}
}
