/*
 * Keeps a cell's highlight group and present in the inherited optional-attribute map, under keys
 * that subclasses choose, and carries them through XML. Each setter removes the key when given
 * null, or swaps the shared empty map for a new one before putting. So a cell with no attributes
 * keeps pointing at OptionalAttribute.EMPTY_ATTR. writeXML and readXML call the widget-level
 * parent first and then handle their own tags, so an override must also call super to keep these
 * attributes.
 */
package com.fr.report.cell;

import com.fr.base.present.DictPresent;
import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.cellattr.BarcodePresent;
import com.fr.report.cell.cellattr.CurrencyLineAttr;
import com.fr.report.cell.cellattr.CurrencyLinePresent;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.xml.ReportXMLUtils;

public abstract class AbstractDynamicCellElement extends AbstractWidgetCellElement implements DynamicAttrElem {


	/**
	 * Subclasses return their own constant here, for example
	 * TemplateCellElementAttribute.HIGHLIGHTGROUP or WriteCellElementAttribute.HIGHLIGHTGROUP.
	 */
	protected abstract CellElementAttribute getHighLightGroupAttr();

	/**
	 * 获取高亮组
	 * @return 返回高亮组
	 */
	public HighlightGroup getHighlightGroup() {

		return (HighlightGroup) optionalAttributes.get(getHighLightGroupAttr());

	}

	/**
	 * 设置高亮组
	 * @param highlightGroup 高亮组
	 */
	public void setHighlightGroup(HighlightGroup highlightGroup) {
		if (highlightGroup == null) {
			optionalAttributes.remove(getHighLightGroupAttr());
			// Removing the last attribute falls back to the shared empty instance, so empty cells
			// all reference one object.
			if(optionalAttributes.size() == 0){
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
			return;
		}

		// The shared empty instance must not be written into, so a fresh map is created for the
		// first put.
		if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
			optionalAttributes = new OptionalAttribute();
		}
		optionalAttributes.put(getHighLightGroupAttr(), highlightGroup);
	}

	protected abstract CellElementAttribute getPresentAttr();


	/**
	 * 返回对象
	 * @return 返回对象
	 */
	public Present getPresent() {
		return (Present) optionalAttributes.get(getPresentAttr());
	}


	/**
	 * 设置对象表示
	 * @param present 对象表示
	 */
	public void setPresent(Present present) {
		if (present == null) {
			optionalAttributes.remove(getPresentAttr());
			if(optionalAttributes.size() == 0){
				optionalAttributes = OptionalAttribute.EMPTY_ATTR;
			}
			return;
		}

		if(optionalAttributes == OptionalAttribute.EMPTY_ATTR){
			optionalAttributes = new OptionalAttribute();
		}
		optionalAttributes.put(getPresentAttr(), present);
	}

	/**
	 * 写 xml
	 * @param writer xml输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		//高亮
		HighlightGroup highlightGroup = getHighlightGroup();
		// A group with no entries is skipped, so reading back yields no highlight group at all
		// rather than an empty one.
		if(highlightGroup != null && highlightGroup.size() > 0) {
			highlightGroup.writeXML(writer);
		}
		//present
		Present present = getPresent();
		if (present != null) {
			BaseXMLUtils.writeXMLable(writer, present, "Present");
		}
	}

	/**
	 * 读取
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Several other tags also become presents: BarcodeAttr and CurrencyLineAttr are read
			// and wrapped in their present types, and Dict, Map or MapFactory become a
			// DictPresent. Only the "Present" form is written back by writeXML.
			if ("Present".equals(tagName)) {
				setPresent(ReportXMLUtils.readPresent(reader));
			} else
				if ("HighlightList".equals(tagName)) {
					HighlightGroup highlightGroup = new HighlightGroup();
					reader.readXMLObject(highlightGroup);
					setHighlightGroup(highlightGroup);
				} else
					if ("BarcodeAttr".equals(tagName)) {
						BarcodeAttr barcodeAttr = new BarcodeAttr();
						reader.readXMLObject(barcodeAttr);
						setPresent(new BarcodePresent(barcodeAttr));
					} else if ("CurrencyLineAttr".equals(tagName)) {
						CurrencyLineAttr currencyLineAttr = new CurrencyLineAttr();
						reader.readXMLObject(currencyLineAttr);
						setPresent(new CurrencyLinePresent(currencyLineAttr));
					} else if ("Dict".equals(tagName)
							|| "Map".equals(tagName) || "MapFactory".equals(tagName)) {
						setPresent(new DictPresent(DataXMLUtils.readXMLDictionary(reader)));
					}
		}
	}

}
