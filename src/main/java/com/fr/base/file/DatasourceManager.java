package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's named data sets, kept in datasource.xml of the resource folder; each is written with
 * its class name and read back through that class.
 */
public class DatasourceManager extends XMLFileManager {
	private static DatasourceManager instance;

	private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();

	static {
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
		tableDataMap.put(name, tableData);
	}

	public void removeTableData(String name) {
		tableDataMap.remove(name);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
			String name = reader.getAttrAsString("name", null);
			String className = reader.getAttrAsString("class", null);
			try {
				TableData tableData = (TableData) Class.forName(className).getDeclaredConstructor().newInstance();
				reader.readXMLObject(tableData);
				tableDataMap.put(name, tableData);
			} catch (Exception e) {
				FRContext.getLogger().error("cannot read data set " + name + ": " + e.getMessage(), e);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("DatasourceManager");
		for (Iterator<Map.Entry<String, TableData>> it = tableDataMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, TableData> entry = it.next();
			writer.startTAG("TableData").attr("name", entry.getKey()).attr("class", entry.getValue().getClass().getName());
			entry.getValue().writeXML(writer);
			writer.end();
		}
		writer.end();
	}
}
