package com.fr.report.block;

import com.fr.base.XMLable;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.poly.PolyBlockAttr;

/**
 * 报表块接口，抽象了二维数据区域。
 */
public interface Block extends XMLable {
    /**
     * XML标签
     */
    public static final String XML_TAG="Block";
    
    /**
     * 所属的块是否是正式网格
     * @return 如果是正式网格则返回true
     */
    public boolean isCells();
    
    /**
     * 返回块属性
     * @return 块属性
     */
    public PolyBlockAttr getBlockAttr();
    
    /**
     * 返回块名
     * @return 块名
     */
    public String getBlockName();
    
    
    /**
     * 设定块名
     * @param name 块名称
     */
    public void setBlockName(String name);
    
    
    /**
     * 返回块区域边界值
     * @return 边界
     */
    public UnitRectangle getBounds();
    
    /**
     * 设定块边界
     * @param bounds 边界
     */
    public void setBounds(UnitRectangle bounds);
    
}
