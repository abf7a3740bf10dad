package com.fr.report.block;

import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;

/**
 * 结果的报表块接口，可计算有效宽高。
 */
public interface ResultBlock extends Block{

	
    /**
     * 返回能够填充的结果区域的高度
     * @return 结果区域的高度
     */
    public UNIT getEffectiveHeight();
    
    
    /**
     * 返回能够填充的结果区域的宽度 
     * @return 结果区域的宽度
     */
    public UNIT getEffectiveWidth();
    
    /**
     * 写出通用属性
     * @param writer XML 输出
     */
    public void writeCommonXML(XMLPrintWriter writer);
    

}
