/*
 * Analysis-time cell that adds a filter state, an optional present value and a link to a box
 * element on top of the dynamic cell. The flState integer serves both as a filter counter and as a
 * flag holder: isExist treats any positive value as filtered, and the self-filter flag sets bit 13
 * (8192). XML writing appends FLSTATE, PV and BE tags after the inherited output, and reading also
 * folds older EAttribute entries into flState. The overridden key getters choose the keys the
 * inherited optional attribute store uses.
 */
package com.fr.report.cell;

import com.fr.base.FCloneable;
import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cell.cellattr.core.attribute.AnalyCellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.CompatibelCellElementAttribute;

/**
 * 一个抽象的分析报表单元格。
 */
public abstract class AbstractAnalyCellElement extends AbstractDynamicCellElement
        implements AnalyCellElement {
    
    private int flState = 0;                   //过滤的状态。正数表示过滤的数量。非正数表示被展开的数量。
    
    private Object presentValue = null;        //当有此属性时，其值显示为presentValue

    private static final String FLSTATE = "FLSTATE";
    private static final String PV_XML_TAG = "PV";

        
    /**
     * 用于老式模板，设定此格本身被过滤
     */
    private static final int SELF_FL = 1 << 13;

    /**
     * Return flState
     */
    public int getFlState() {
        return flState;
    }

    /**
     * Store flState
     * @param state int
     */
    public void setFlState(int state) {
        flState = state;
    }

    /**
     * Return presentValue
     */
    private Object getPresentValue() {
        return presentValue;
    }

    /**
     * Store presentValue
     * @param obj Object
     */
    public void setPresentValue(Object obj) {
        presentValue = obj;
    }

    /**
     * 返回显示值，有形态时返回presentValue
     * @return 值
     */
    public Object getShowValue() {
        // When a present is set, the stored presentValue is returned even if it is still null;
        // otherwise the raw value is shown.
        if(getPresent()!=null){
            return getPresentValue();
        }
        return getValue();
    }
    
    /**
     * 当前数据是否存在数据。
     * @return 如果存在，则返回true。
     */
    public boolean isExist() {
        // Example: a flState of 0 or -3 counts as existing and 2 counts as filtered; setting the
        // self-filter bit on 0 gives 8192, which is also filtered.
        return getFlState() <= 0;
    }

    public boolean isSelfFilter() {
        return (flState & SELF_FL) != 0;
    }

    /**
     * Sets or clears only bit 13 and leaves the other bits of flState unchanged; for example,
     * clearing it on 8194 gives 2.
     */
    public void setSelfFilter(boolean selfFilted) {
        if (selfFilted) {
            flState |= SELF_FL;
        } else {
            flState &= ~SELF_FL;
        }
    }

    public void addSonBoxCE(AbstractAnalyCellElement box) {
    	
    }
    
    public int getAnalysisType() {
        // Without a box element the type falls back to 0; getSortType below uses the same
        // fallback.
        if (getBoxElement() == null) {
            return 0;
        }
    	return getBoxElement().getAnalysisType();
    }

    public int getSortType() {
        if (getBoxElement() == null) {
            return 0;
        }
        return getBoxElement().getSortType();
    }
    
    /**
     * 写出XML
     * @param writer XMLWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Zero is the default, so it is omitted, and a missing FLSTATE tag leaves the field at 0.
        if (flState != 0) {
            writer.startTAG(FLSTATE).textNode(flState + "").end();
        }
        Object pvalue = getPresentValue();
        if (pvalue != null) {
            writer.startTAG(PV_XML_TAG);
            BaseXMLUtils.writeObject(writer, pvalue);
            writer.end();
        }
        // The box element is recorded by reference: the column and row of its BEB cell and its BE
        // index, not its content.
        if(getBoxElement()!=null){
        	writer.startTAG("BE").attr("col", getBoxElement().getBEB().getColumnIndex())
        		.attr("row", getBoxElement().getBEB().getRowIndex())
        		.attr("idx", getBoxElement().getBEIndex()).end();
        }
    }

    /**
     * 为了兼容性转换值，非结果公式转为结果公式
     * @param value 读到的值
     * @return 转换后的值
     */
	protected Object dealWithSaveValue4Compatible(Object value) {
		// Example: a formula whose isResult() is false is wrapped in a ResultFormula; result
		// formulas, other values and null pass through unchanged.
		if (value instanceof Formula) {
			if (!((Formula)value).isResult()) {
				value = new ResultFormula((Formula)value);
			}
		}
		return value;
	}
    

    public void readXML(XMLableReader reader) {
        // The parent handles attributes and shared child tags first; the branches below only look
        // at tags specific to analysis cells.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (FLSTATE.equals(tagName)) {
                String flString;
                if ((flString = reader.getElementValue()) != null) {
                    // This assignment replaces the whole state, including any count already added
                    // from an earlier EAttribute tag, so tag order matters; non-numeric text
                    // throws NumberFormatException.
                    flState = Integer.parseInt(flString);
                }
            } else if (PV_XML_TAG.equals(tagName)) {
                // A nested reader is used so that the O child inside PV becomes the present value
                // instead of being handled as the cell value by the parent.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) { //只接受子节点
                            if (reader.getTagName().equals("O")) {
                                setPresentValue(BaseXMLUtils.readObject(reader));
                            }
                        } 
                    }
                });
            } else if("EAttribute".equals(tagName)){
                ExtraXMLReader er = new ExtraXMLReader();
                reader.readXMLObject(er);
                CellElementAttribute key = er.getKey();
                Object value = er.getValue();
                // Older files store the filter count and the self flag as key/value pairs. A
                // filtered count is added to flState, so it accumulates with earlier entries, and
                // the value must be an Integer or a Boolean to match its key.
                if(key != null && value != null){
                    if(key == CompatibelCellElementAttribute.ANALY_FILTERED){
                        flState += ((Integer)value).intValue();
                    }else if(key == CompatibelCellElementAttribute.ANALY_SELF_FILTERED){
                        this.setSelfFilter(((Boolean)value).booleanValue());
                    }
                }
            }
        }
    }
    
    /**
     * 读取以前的一种扩展属性。
     */
    private static class ExtraXMLReader implements XMLReadable {
        /**
         * Key comes from the CEA child and value from the O child; either stays null if its tag is
         * absent, and the caller then ignores the entry.
         */
        private CellElementAttribute key;
        private Object value;

        public void readXML(XMLableReader reader) {
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if ("CEA".equals(tagName)) {
                    key = CompatibelCellElementAttribute.readXMLToAttr(reader);
                } else if ("O".equals(tagName)) {
                    value = BaseXMLUtils.readObject(reader);
                }
            }
        }

        public CellElementAttribute getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

    }

	@Override
	protected CellElementAttribute getHighLightGroupAttr() {
		// These overrides pick the analysis-cell keys that AbstractCellElement uses to get and put
		// entries in its optional attribute store.
		return AnalyCellElementAttribute.HIGHLIGHTGROUP;
	}

	@Override
	protected CellElementAttribute getPresentAttr() {
		return AnalyCellElementAttribute.PRESENT;
	}

	@Override
	protected CellElementAttribute getWidgetAttr() {
		return AnalyCellElementAttribute.WIDGET;
	}

	@Override
	protected CellElementAttribute getCellGUIAttrAttr() {
		return AnalyCellElementAttribute.CELLGUIATTR;
	}

	@Override
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return AnalyCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	@Override
	protected CellElementAttribute getPageAttr() {
		return AnalyCellElementAttribute.PAGE;
	}

	public Object clone()throws CloneNotSupportedException{
		// Only an FCloneable present value gets its own copy; any other present value object is
		// shared between the clone and this cell.
		AbstractAnalyCellElement ace = (AbstractAnalyCellElement)super.clone();
		if (getPresentValue() != null && getPresentValue() instanceof FCloneable){
			ace.setPresentValue(((FCloneable) getPresentValue())
					.clone());
		}
		return ace;
	}

}
