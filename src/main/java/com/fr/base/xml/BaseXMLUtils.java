package com.fr.base.xml;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.data.TableData;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * XML helpers shared by the readers and writers.
 */
public class BaseXMLUtils {

	private BaseXMLUtils() {
	}

	/**
	 * @return the bytes kept, Base64-encoded, as the text of the current element; null when it has none
	 */
	public static byte[] readByteArray(XMLableReader reader) {
		// The text is trimmed, so white space around it is ignored. Text of white space only gives
		// null. The basic decoder throws IllegalArgumentException on a line break inside the text.
		String text = reader.getElementValue().trim();
		return text.length() == 0 ? null : Base64.getDecoder().decode(text);
	}

	/**
	 * Writes the bytes, Base64-encoded, as the text of the element that is open.
	 */
	public static void writeByteArray(XMLPrintWriter writer, byte[] bytes) {
		writer.textNode(Base64.getEncoder().encodeToString(bytes));
	}

	/**
	 * @return the parameter of the current element: {@code <Parameter name="...">} holding its
	 * value as an O element, or as its text
	 */
	public static Parameter readParameter(XMLableReader reader) {
		// The element's own text is the value unless an O child replaces it. The one-element array
		// lets the anonymous reader set it.
		final Object[] value = {reader.getElementValue()};
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader child) {
				if (child.isChildNode() && "O".equals(child.getTagName())) {
					value[0] = readObject(child);
				}
			}
		});
		// A Parameter without a name attribute gets a null name.
		return new Parameter(reader.getAttrAsString("name", null), value[0]);
	}

	public static void writeParameter(XMLPrintWriter writer, Parameter parameter) {
		writer.startTAG("Parameter").attr("name", parameter.getName());
		// A null value writes no O child, only an empty Parameter element.
		writeObject(writer, parameter.getValue());
		writer.end();
	}

	/**
	 * @return the parameters of the Parameter elements in the current element
	 */
	public static Parameter[] readParameters(XMLableReader reader) {
		final List<Parameter> parameters = new ArrayList<Parameter>();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader child) {
				if (child.isChildNode() && "Parameter".equals(child.getTagName())) {
					parameters.add(readParameter(child));
				}
			}
		});
		return parameters.toArray(new Parameter[parameters.size()]);
	}

	/**
	 * Writes a value as {@code <O t="type">text</O>}: S string, I integer, L long, D double, M big
	 * decimal, B boolean, T date (milliseconds), F formula (its text); any other XMLable as
	 * {@code <O t="X" class="...">} with its own XML. Null writes nothing.
	 */
	public static void writeObject(XMLPrintWriter writer, Object value) {
		// Null writes no element at all, so readers take a missing O as no value.
		if (value == null) {
			return;
		}
		writer.startTAG("O");
		if (value instanceof String) {
			writer.attr("t", "S").textNode((String) value);
		} else if (value instanceof Integer) {
			writer.attr("t", "I").textNode(value.toString());
		} else if (value instanceof Long) {
			writer.attr("t", "L").textNode(value.toString());
		} else if (value instanceof Double) {
			writer.attr("t", "D").textNode(value.toString());
		} else if (value instanceof BigDecimal) {
			writer.attr("t", "M").textNode(value.toString());
		} else if (value instanceof Boolean) {
			writer.attr("t", "B").textNode(value.toString());
		} else if (value instanceof Date) {
			// A date is kept as milliseconds since the epoch, so time zones do not shift it.
			writer.attr("t", "T").textNode(String.valueOf(((Date) value).getTime()));
		} else if (value instanceof Formula) {
			writer.attr("t", "F").textNode(((Formula) value).getContent());
		} else if (value instanceof XMLable) {
			// The class name lets readXMLable make the object again. The class needs an accessible
			// no-argument constructor.
			writer.attr("t", "X").attr("class", value.getClass().getName());
			((XMLable) value).writeXML(writer);
		} else {
			// Any other value is written as its text with type S, so it reads back as a String,
			// not as its own type.
			writer.attr("t", "S").textNode(value.toString());
		}
		writer.end();
	}

	/**
	 * @return the value that writeObject wrote in the current element
	 */
	public static Object readObject(XMLableReader reader) {
		// This keeps the reader's current blank-text setting.
		return readObject(reader, reader.ckeckBlankContent);
	}

	/**
	 * @param keepBlank whether text of white space only is kept as it is
	 */
	public static Object readObject(XMLableReader reader, boolean keepBlank) {
		boolean oldKeep = reader.ckeckBlankContent;
		// The setting is restored in finally, so it applies to this element only, even when
		// parsing throws.
		reader.ckeckBlankContent = keepBlank;
		try {
			// An O without t reads as a string.
			String type = reader.getAttrAsString("t", "S");
			String text = reader.getElementValue();
			if ("I".equals(type)) {
				// Numbers are trimmed. Text that is not a number throws NumberFormatException,
				// which is not caught here.
				return Integer.valueOf(text.trim());
			} else if ("L".equals(type)) {
				return Long.valueOf(text.trim());
			} else if ("D".equals(type)) {
				return Double.valueOf(text.trim());
			} else if ("M".equals(type)) {
				return new BigDecimal(text.trim());
			} else if ("B".equals(type)) {
				// Anything but "true", in any letter case, reads as false.
				return Boolean.valueOf(text.trim());
			} else if ("T".equals(type)) {
				return new Date(Long.parseLong(text.trim()));
			} else if ("F".equals(type)) {
				// Formula text is not trimmed, so its spacing stays as written.
				return new Formula(text);
			} else if ("X".equals(type)) {
				return readXMLable(reader);
			}
			// Type S and unknown types return the text as it is.
			return text;
		} finally {
			reader.ckeckBlankContent = oldKeep;
		}
	}

	/**
	 * Writes the object as an element of that tag, with its class; null writes nothing.
	 */
	public static void writeXMLable(XMLPrintWriter writer, XMLWriter object, String tag) {
		if (object == null) {
			return;
		}
		// The class attribute is written with the start tag, so readXMLable can make the object
		// before reading its content.
		writer.startTAG(tag).attr("class", object.getClass().getName());
		object.writeXML(writer);
		writer.end();
	}

	/**
	 * @return the object of the class the current element names, read from the element; null when
	 * the class cannot be made
	 */
	/**
	 * Reads the XML of the stream, which it closes, into the object.
	 *
	 * @return the object
	 */
	public static XMLReadable readXMLFile(InputStream in, XMLReadable readable) throws Exception {
		try {
			// The stream is closed in finally, even when reading throws.
			return XMLableReader.createXMLableReader(in).readXMLObject(readable);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the object's XML into the stream, flushed and left open.
	 */
	public static void writeXMLFile(OutputStream out, XMLWriter object) {
		// The writer is flushed but not closed, because closing the PrintWriter would close the
		// caller's stream too.
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		object.writeXML(writer);
		writer.flush();
	}

	public static XMLable readXMLable(XMLableReader reader) {
		// A missing class attribute makes Class.forName(null) throw. That failure, like every
		// other, is logged and gives null, so callers check for null.
		String className = reader.getAttrAsString("class", null);
		try {
			XMLable object = (XMLable) Class.forName(className).getDeclaredConstructor().newInstance();
			reader.readXMLObject(object);
			return object;
		} catch (Exception e) {
			FRContext.getLogger().error("cannot read " + className + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Writes the data sets of a book in a TableDataMap element, each by name with its class;
	 * nothing when there are none.
	 */
	public static void writeTableDataMap(XMLPrintWriter writer, Map<String, TableData> tableDataMap) {
		if (tableDataMap.isEmpty()) {
			return;
		}
		writer.startTAG("TableDataMap");
		for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
			// The name and the class are attributes. readTableDataMap keys the map by the name.
			writer.startTAG("TableData").attr("name", entry.getKey()).attr("class", entry.getValue().getClass().getName());
			entry.getValue().writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	/**
	 * Reads the data sets of the TableDataMap element into the map; those whose class cannot be
	 * made are left out.
	 */
	public static void readTableDataMap(XMLableReader reader, final Map<String, TableData> tableDataMap) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader child) {
				if (child.isChildNode() && "TableData".equals(child.getTagName())) {
					// A data set that fails to read is skipped rather than put as null. A
					// duplicate name replaces the earlier entry.
					TableData tableData = (TableData) readXMLable(child);
					if (tableData != null) {
						tableDataMap.put(child.getAttrAsString("name", null), tableData);
					}
				}
			}
		});
	}

	public static void writeBackground(XMLPrintWriter writer, Background background) {
		// The class goes in the name attribute, not in a class attribute as writeXMLable writes
		// it, and readBackground reads it from there.
		writer.startTAG("Background").attr("name", background.getClass().getName());
		background.writeXML(writer);
		writer.end();
	}

	/**
	 * @return the background of the class the current element names
	 */
	public static Background readBackground(XMLableReader reader) {
		String className = reader.getAttrAsString("name", null);
		// A missing name attribute gives null without logging.
		if (className == null) {
			return null;
		}
		try {
			Background background = (Background) Class.forName(className).getDeclaredConstructor().newInstance();
			reader.readXMLObject(background);
			return background;
		} catch (Exception e) {
			FRContext.getLogger().error("cannot read background " + className + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Writes the format as a Format element: its pattern, with type "date" for a date format;
	 * nothing for other formats.
	 */
	public static void writeFormat(XMLPrintWriter writer, Format format) {
		// Format kinds other than these two write no element.
		if (format instanceof SimpleDateFormat) {
			writer.startTAG("Format").attr("type", "date").attr("pattern", ((SimpleDateFormat) format).toPattern()).end();
		} else if (format instanceof DecimalFormat) {
			writer.startTAG("Format").attr("pattern", ((DecimalFormat) format).toPattern()).end();
		}
	}

	/**
	 * @return the format of the Format element the reader stands on
	 */
	public static Format readFormat(XMLableReader reader) {
		String pattern = reader.getAttrAsString("pattern", "");
		// Without type "date" the pattern is read as a DecimalFormat. A missing pattern gives an
		// empty one. An invalid pattern throws IllegalArgumentException.
		return "date".equals(reader.getAttrAsString("type", null)) ? new SimpleDateFormat(pattern) : new DecimalFormat(pattern);
	}
}
