/*
 * Describes one plate by its name, description and implementation class name, read from and
 * written to a PlateConfig XML element. toFSPlate turns the class name into a live FSPlate
 * instance by reflection, and FSModule registers that instance in PlateFactory under the config's
 * name. Equality uses only the name, so two configs with the same name but different classes count
 * as equal.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;

public class FSPlateConfig implements XMLReadable, XMLWriter {

	public static final String XML_TAG = "PlateConfig";

	private String plateName;
	private String plateDescription;
	private String plateClassName;

	public FSPlateConfig() {
	}

	public FSPlateConfig(String plateName, String plateDescription, String plateClassName) {
		this.plateName = plateName;
		this.plateDescription = plateDescription;
		this.plateClassName = plateClassName;
	}

	public String getPlateName() {
		return plateName;
	}

	public String getPlateDescription() {
		return plateDescription;
	}

	public String getPlateClassName() {
		return plateClassName;
	}

	public FSPlate toFSPlate() {
		FSPlate plate = null;
		try {
			// The class needs a public no-argument constructor. Any failure is logged at info
			// level and returns null, which PlateFactory.putPlate2Factory then ignores.
			plate = (FSPlate) Class.forName(plateClassName).newInstance();
		} catch (Exception e) {
			FRContext.getLogger().info(plateClassName + " not support.");
		}
		return plate;
	}
	
	/**
	 * 读取xml
	 * @param reader
	 */
	public void readXML(XMLableReader reader){
		//属性
		String strAttr;
		// A missing attribute leaves the current value unchanged, so on a default-constructed
		// config that field stays null.
		if((strAttr = reader.getAttrAsString("name", null)) != null){
			this.plateName = strAttr;
		}
		if((strAttr = reader.getAttrAsString("description", null)) != null ){
			this.plateDescription = strAttr;
		}
		if((strAttr = reader.getAttrAsString("className", null)) != null ){
			this.plateClassName = strAttr;
		}
	}
	
	/**
	 * 写出xml
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG(XML_TAG);
		// Writes the same three attribute names that readXML reads back.
		writer.attr("name", plateName)
			.attr("description", plateDescription)
			.attr("className", plateClassName);
		writer.end();
	}
	
    public boolean equals(Object object) {

        // Names are compared with ComparatorUtils, and any non-FSPlateConfig object is unequal.
        if((object instanceof FSPlateConfig) && ComparatorUtils.equals(((FSPlateConfig)object).plateName, this.plateName)) {

            return true;

        } else {

            return false;

        }

    }
	

}
