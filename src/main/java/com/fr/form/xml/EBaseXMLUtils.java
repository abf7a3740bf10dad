/*
 * Converts form objects to and from XML in three formats. Dynamic number lists use a defaultValue
 * attribute plus comma-separated text. Regular-expression validators and widgets are elements
 * whose class attribute names the type to build. The read methods first map class names under
 * older package prefixes to current ones, then create an instance and let the object read the rest
 * of the element through the reader. writeXMLWidget writes the class attribute that readWidget
 * later reads, and readFieldEditor and readCellWidget reuse readWidget, returning null for types
 * they do not accept.
 */
package com.fr.form.xml;

import com.fr.base.DynamicNumberList;
import com.fr.base.FRContext;
import com.fr.base.core.A;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.ui.ComboCheckBox;
import com.fr.form.ui.CustomButton;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.FreeButton;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.NameWidget;
import com.fr.form.ui.Widget;
import com.fr.form.ui.reg.NoneReg;
import com.fr.form.ui.reg.RegExp;
import com.fr.util.Utils;

import java.awt.Point;

public class EBaseXMLUtils {
	
	private EBaseXMLUtils(){
		
	}
	
    
	/**
	 * 读取动态数字表
	 */
	public static DynamicNumberList readDynamicNumberList(XMLableReader reader){
        DynamicNumberList dl = null;
        
        // A missing defaultValue attribute falls back to 10; the element text then holds the
        // values by position.
        int dvalue = reader.getAttrAsInt("defaultValue", 10);
        dl = new DynamicNumberList(dvalue);
        
        String arrs = reader.getElementValue();
        
        if(dl != null && arrs != null){
        	String[] values = Utils.splitString(arrs, ',');
        	
			for(int i = 0; i < values.length; i++){
			    // Empty entries are skipped but still use up an index, and each entry is parsed as
			    // a double and cut toward zero, so "3,,7.9" sets index 0 to 3 and index 2 to 7; a
			    // non-numeric entry throws NumberFormatException.
			    if (values[i] != null && values[i].length() > 0) {
			        dl.set(i, (int)Double.parseDouble(values[i]));
			    }
			}
        }
    
	    return dl;
	}
	
	/**
	 * 写入动态数字
	 */
	public static void writeDynamicNumberList(XMLPrintWriter writer, DynamicNumberList dl){
		writer.attr("defaultValue", dl.getDefaultValue());
		StringBuffer sb = new StringBuffer();
		int size = dl.size();
		// Indices run from 0 through size inclusive, so a list whose size() is 2 is written as
		// three comma-separated values.
		for(int i = 0; i <= size; i++){
		    if(i != 0){
		        sb.append(',');
		    }
			sb.append( dl.get(i) );
		}
		
		writer.textNode( sb.toString() );
	}
	
	/**
	 * 读取正则表达式
	 */
	public static RegExp readXMLReg(XMLableReader reader) {
		RegExp reg = null;
		String clsName = null;
		// Class names under the older reg package are moved to the current one before the instance
		// is created; if creation fails, the error is logged and a NoneReg is used so reading can
		// go on.
		if((clsName = reader.getAttrAsString("class", null)) != null){
		    if (clsName.startsWith("com.fr.report.web.ui.reg")) {
		        clsName = Utils.replaceAllString(clsName, "com.fr.report.web.ui.reg", "com.fr.form.ui.reg");
		    }
		    try {
				reg = (RegExp)A.A(clsName).newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
				reg = new NoneReg(); 
			} 
		}	
		
		reader.readXMLObject(reg);
		
		return reg;
	}
	
	 /**
     * 写入控件
     * @param writer
     */
    public static void writeXMLWidget(XMLPrintWriter writer, Widget wt, Point idx){
    	// A null widget writes nothing; idx must be non-null because its x and y become the col
    	// and row attributes.
    	if(wt == null){
    		return;
    	}
    	writer.startTAG("Widget");
  		//grid坐标
  		writer.attr("col", idx.x).attr("row", idx.y);
  		
  		// The runtime class name written here is what readWidget later reads to rebuild the
  		// widget.
  		String clsName = wt.getClass().getName();
  		writer.attr("class", clsName);
  		
  		wt.writeXML(writer);
  		
  		writer.end();
    }
    
    /**
     * 读取录入控件
     * @param reader
     * @return
     */
    public static FieldEditor readFieldEditor(XMLableReader reader){
    	// readWidget has already read the whole element, so a result of any other type is dropped
    	// and null is returned.
    	Widget wt = EBaseXMLUtils.readWidget(reader);
    	return wt instanceof FieldEditor ?  (FieldEditor)wt : null;
    }
    
    /**
     * 读取CellWidget
     * @param reader
     * @return
     */
    public static Widget readCellWidget(XMLableReader reader){
    	Widget wt = EBaseXMLUtils.readWidget(reader);
    	return (wt instanceof FieldEditor || wt instanceof CustomButton) ?  wt : null;
    }
    
    /**
     * 读取控件
     * @param reader
     * @return
     */
    public static Widget readWidget(XMLableReader reader){
    	Widget wt = null;
    	String clsName = null;
		if((clsName = reader.getAttrAsString("class", null)) != null){
		    // The impl prefix is tested first because it also starts with the shorter ui prefix,
		    // so the order decides which replacement applies.
		    if (clsName.startsWith("com.fr.report.web.ui.impl")) {
		        clsName = clsName.replaceAll("com.fr.report.web.ui.impl", "com.fr.report.web.button");
		    } else if (clsName.startsWith("com.fr.report.web.ui")) {
		        clsName = clsName.replaceAll("com.fr.report.web.ui", "com.fr.form.ui");
		    }
		    
		    // Retired editor types are mapped to current classes by name suffix; a CheckBoxEditor
		    // becomes a ComboCheckBox whose return-string flag is set before the element is read.
		    if (clsName.endsWith(".DateTimeEditor")) {
                wt = new DateEditor();
            } else if (clsName.endsWith(".CheckBoxEditor")) {
                wt = new ComboCheckBox();
                ((ComboCheckBox) wt).setReturnString(true);
            } else if (clsName.endsWith(".FileEditor")) {
                // The file editor reads itself and returns early so that the limit of 1 is applied
                // after reading and no value read from the XML can replace it.
                MultiFileEditor fd = new MultiFileEditor();
                reader.readXMLObject(fd);
                fd.setMaxLength(1);
                return fd;
            } else if (clsName.endsWith(".ImgBoard") || clsName.endsWith(".Button")) {
                wt = new FreeButton();
            } else if(clsName.equals("com.fr.data.impl.NameWidget")){
            	wt = new NameWidget();
            } else {
                // SubmitAll is renamed to Submit before the class is created; a failed lookup or
                // construction is logged and leaves wt null, so null is returned.
                if (clsName.endsWith(".SubmitAll")) {
                    clsName = clsName.replaceAll(".SubmitAll", ".Submit");
                }
                
                try {
                    wt = (Widget)A.A(clsName).newInstance();
                } catch (Exception e) {
                	 FRContext.getLogger().error(e.getMessage(), e);
                } 
            }		    
		}
		
		if(wt != null){
			reader.readXMLObject(wt);
		}
		
    	return wt;
    }
}
