package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.impl.Connection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's named data sets and databases, kept in datasource.xml of the resource folder; each
 * is written with its class name and read back through that class.
 */
public class DatasourceManager extends XMLFileManager {
	private static DatasourceManager instance;

	/**
	 * Insertion order is kept, so data sets are written in the order they were read or first put.
	 */
	private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();

	private Map<String, Connection> connectionMap = new LinkedHashMap<String, Connection>();

	static {
		// A change of environment drops the instance, so the next getInstance reads the new
		// environment's file.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				instance = null;
			}
		});
	}

	private DatasourceManager() {
	}

	public static synchronized DatasourceManager getInstance() {
		if (instance == null) {
			instance = new DatasourceManager();
			// A file that fails to read leaves an empty or partly filled instance in place.
			instance.readXMLFile();
		}
		return instance;
	}

	public String fileName() {
		return "datasource.xml";
	}

	/**
	 * @return the data set of that name, or null
	 */
	public TableData getTableData(String name) {
		return tableDataMap.get(name);
	}

	public void putTableData(String name, TableData tableData) {
		// A name put again replaces the data set but keeps its place in the order.
		tableDataMap.put(name, tableData);
	}

	public void removeTableData(String name) {
		tableDataMap.remove(name);
	}

	/**
	 * @return the database of that name (a Connection element), or null
	 */
	public Connection getConnection(String name) {
		return connectionMap.get(name);
	}

	/**
	 * @return the names of the databases, in the order they were read
	 */
	public Iterator getConnectionNameIterator() {
		return connectionMap.keySet().iterator();
	}

	public void readXML(XMLableReader reader) {
		// This is called for each child element; elements of other tags are ignored.
		if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
			String name = reader.getAttrAsString("name", null);
			String className = reader.getAttrAsString("class", null);
			try {
				// The class named in the file must have a no-argument constructor the code can
				// reach; otherwise the data set is logged and skipped.
				TableData tableData = (TableData) Class.forName(className).getDeclaredConstructor().newInstance();
				reader.readXMLObject(tableData);
				// A null name is kept as a key like any other.
				tableDataMap.put(name, tableData);
			} catch (Exception e) {
				// One bad data set is skipped without stopping the others.
				FRContext.getLogger().error("cannot read data set " + name + ": " + e.getMessage(), e);
			}
		} else if (reader.isChildNode() && "Connection".equals(reader.getTagName())) {
			Connection connection = (Connection) BaseXMLUtils.readXMLable(reader);
			// A Connection that cannot be read is dropped.
			if (connection != null) {
				connectionMap.put(reader.getAttrAsString("name", null), connection);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("DatasourceManager");
		// Data sets are written before databases.
		for (Iterator<Map.Entry<String, TableData>> it = tableDataMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, TableData> entry = it.next();
			// The class attribute is what readXML uses to rebuild each data set.
			writer.startTAG("TableData").attr("name", entry.getKey()).attr("class", entry.getValue().getClass().getName());
			entry.getValue().writeXML(writer);
			writer.end();
		}
		for (Iterator<Map.Entry<String, Connection>> it = connectionMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Connection> entry = it.next();
			writer.startTAG("Connection").attr("name", entry.getKey()).attr("class", entry.getValue().getClass().getName());
			entry.getValue().writeXML(writer);
			writer.end();
		}
		writer.end();
	}

	/**
	 * XMLables by name, in the order they were put, read from and written as the child elements of
	 * one element; the subclass says how one is written and read.
	 */
	public static abstract class N implements XMLReadable {
		private Map<String, XMLable> map = new LinkedHashMap<String, XMLable>();

		public Iterator getNameIterator() {
			return map.keySet().iterator();
		}

		/**
		 * @return the XMLable of that name, or null
		 */
		public XMLable getValueByName(String name) {
			return map.get(name);
		}

		public void putValueByName(String name, XMLable value) {
			map.put(name, value);
		}

		/**
		 * Gives the XMLable of the old name the new one, in the same place.
		 *
		 * @return false when there is none of the old name or one of the new name already
		 */
		public boolean rename(String oldName, String newName) {
			// Renaming to a name that is already taken would merge two entries, so it is refused.
			if (!map.containsKey(oldName) || map.containsKey(newName)) {
				return false;
			}
			// LinkedHashMap cannot change a key in place, so the map is rebuilt to keep the
			// renamed entry in its old place.
			Map<String, XMLable> renamed = new LinkedHashMap<String, XMLable>();
			for (Iterator<Map.Entry<String, XMLable>> it = map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, XMLable> entry = it.next();
				renamed.put(entry.getKey().equals(oldName) ? newName : entry.getKey(), entry.getValue());
			}
			map = renamed;
			return true;
		}

		public void removeValueByName(String name) {
			map.remove(name);
		}

		public void clearAll() {
			map.clear();
		}

		/**
		 * Writes an element of the tag with one child element for each XMLable.
		 */
		public void writeXML(XMLPrintWriter writer, String tag) {
			writer.startTAG(tag);
			// Entries are written in the order the map keeps.
			for (Iterator<Map.Entry<String, XMLable>> it = map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, XMLable> entry = it.next();
				writeXMLableByName(writer, entry.getValue(), entry.getKey());
			}
			writer.end();
		}

		/**
		 * Reads each child element of tagNameOfXMLable() under its name attribute.
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isChildNode() && tagNameOfXMLable().equals(reader.getTagName())) {
				// When a name appears twice, the later value replaces the earlier one but keeps
				// the earlier one's place.
				String name = reader.getAttrAsString("name", null);
				XMLable value = readAsXMLable(reader);
				// A child the subclass cannot read, given as null, is skipped.
				if (value != null) {
					map.put(name, value);
				}
			}
		}

		protected abstract void writeXMLableByName(XMLPrintWriter writer, XMLable xmlable, String name);

		protected abstract String tagNameOfXMLable();

		protected abstract XMLable readAsXMLable(XMLableReader reader);
	}
}
