/*
 * Base for report widgets that are read from JSON and turned into workbooks. parseJSON reads the
 * position, size, id, title and report settings. createWorkBook later turns a table data package
 * and a filter list into a workbook with one filtered table data per source table and a single
 * poly sheet. The sheet's only block comes from the subclass's createBIBlock, and
 * createTemplateBlock then applies the id, frozen size, title, title style and bounds. The
 * settings in data must be present before createWorkBook, and subclasses read the package and
 * filter it stores while building their block.
 */
package com.fr.bi.report.widget;

import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.unit.UnitRectangle;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIDataSumaryColumn;
import com.fr.bi.data.tabledatapackage.AbstractBITableData;
import com.fr.bi.data.tabledatapackage.BITableData;
import com.fr.bi.data.tabledatapackage.BITableDataPackage;
import com.fr.bi.report.data.BIReportSetting;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.TableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.poly.TemplateBlock;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;

public abstract class BIAbstractWidget implements BIWidget {
	protected BIReportSetting data;
	protected BITableDataPackage tabledataPackage;
	protected List filter;
	private String blockId;
	private String blockTitle;
	/**
	 * Shared by every widget instance and applied as the title height of each block created.
	 */
	private static int blockTitleHeight=30;//标题高度

	private Rectangle rec = new Rectangle();

	private UnitRectangle getBlockBounds() {//记录矩形块的范围
		// The rectangle filled by parseJSON is passed with 96 to UnitRectangle to give the block's
		// bounds.
		return new UnitRectangle(rec, 96);
	}

	
	public void setReportSetting(BIReportSetting data) {
		this.data = data;
	}

	
	public void parseJSON(JSONObject jo) throws Exception {
		// Keys missing from the JSON leave position and size at 0, so a widget with no size gets
		// an empty rectangle.
		int pox = 0, poy = 0, siw = 0, sih = 0;
		if (jo.has("pos")) {
			JSONObject pos = jo.getJSONObject("pos");
			pox = pos.getInt("x");
			poy = pos.getInt("y");
		}
		if (jo.has("size")) {
			JSONObject size = jo.getJSONObject("size");
			siw = size.getInt("width");
			sih = size.getInt("height");
		}
		if (jo.has("id")) {
			blockId = jo.getString("id");
		}
		if(jo.has("title")){
			blockTitle = jo.getString("title");
		}
		if (jo.has("data")) {
			data = new BIReportSetting();
			Object dco = jo.get("data");
			// A data value that is not a JSON object still replaces the settings, leaving an empty
			// BIReportSetting.
			if(dco instanceof JSONObject){
				data.parseJSON(((JSONObject)dco));
			}		
		}
		rec.setBounds(pox, poy, siw, sih);
		
	}

	
	public JSONObject createJSON() throws Exception {
		return null;
	}

	/**
	 * 返回组件ID
	 * @return 返回的组件ID
	 */
	public String getID(){
	return blockId;	
	}
	/**
	 * 返回组建的标题
	 * @return 返回组件标题
	 */
	public String getTitle(){
		return blockTitle;
	}
	/**
	 * 根据数据生成WorkBook
	 * @param pkg 多表数据包
	 * @param filter 组件的条件
	 * @return 返回相应的WorkBook
	 */
	public WorkBook createWorkBook(BITableDataPackage pkg, List filter) {
		WorkBook ret = new WorkBook();
		this.tabledataPackage = pkg;
		this.filter=filter;
		BITableData[] dss = pkg.getTableDataList();
		for (int i = 0, len = dss.length; i < len; i++) {//循环各表数据
			// Each source table is filtered with the widget's conditions and then built into this
			// widget's table data. It is stored under the source's toString name, which the name
			// from getTableDataName must match.
			AbstractBITableData dsc = BIDataUtils.filterTableData(filter, data.createABCTableData(dss[i]));//依照各个表的过滤条件创建各表的数据
			AbstractBITableData BIDataSourceChartData = data.createTableData(pkg, dsc,isGEBlock());
			ret.putTableData(dss[i].toString(), BIDataSourceChartData);
		}
		PolyWorkSheet sheet = new PolyWorkSheet();//创建工作区
		sheet.addBlock(createTemplateBlock(ret.getTableData(getTableDataName())));
		ret.addReport(sheet);
		return ret;
	}
	/**
	 * 获取选择数据的key,只通过第一个统计项
	 * @return 选择数据的key值
	 */
	protected String getTableDataName() {
		// Only the first summary field decides the name; with no summary fields the empty name is
		// used for the lookup.
		if (data.getSumaryFields().length > 0) {
			return data.getSumaryFields()[0].createTableDataDsName();
		}
		return "";
	}
	
	/**
	 * 通过tabeldata对模板进行渲染
	 * @param tabledata  每个表关联的数据
	 * @return  返回已经渲染过的模板
	 */
	protected TemplateBlock createTemplateBlock(TableData tabledata) {
		TemplateBlock templateBlock = createBIBlock(tabledata);
		templateBlock.setBlockName(blockId);
		templateBlock.getBlockAttr().setFreezeHeight(true);
		templateBlock.getBlockAttr().setFreezeWidth(true);
        // A generated title is written back to blockTitle, so later blocks from this widget reuse
        // it instead of generating it again.
        if(StringUtils.isEmpty(blockTitle)){
        	blockTitle = createTitleString();
        }
     	templateBlock.getBlockAttr().setBlockTitle(blockTitle);
		templateBlock.getBlockAttr().setBlockTitleHeight(blockTitleHeight);
		createTitleTdStyle(templateBlock);
		templateBlock.setBounds(getBlockBounds());
		return templateBlock;
	}
	/**
	 * 生成标题字符串,从左到右依次为列->行->统计项(各项用逗号分割,统计项前用_连接)
	 * @return 组件的标题字符串
	 */
	private String createTitleString(){	
		StringBuffer sb = new StringBuffer();
		int clen = getColumnFields().length;
		for(int i = 0; i < clen; i++){
			sb.append(getColumnFields()[i].getFieldName());
			sb.append(",");
		}
		clen = getRowFields().length;
		for(int i = 0; i < clen; i++){
			sb.append(getRowFields()[i].getFieldName());
			sb.append(",");
		}
		// The trailing comma is replaced with _ only when column or row names were written. E.g.
		// column A, row B and summaries C and D give A,B_C,D, while summaries alone give C,D.
		if(sb.length()>0){
			sb = new StringBuffer(sb.substring(0,sb.length()-1));
			sb.append("_");
		}
		clen = getSumaryFields().length;
		for(int i = 0;i < clen; i++){
			sb.append(getSumaryFields()[i].getFieldName());
			sb.append(",");
		}
		if(sb.length()>0){
			sb = new StringBuffer(sb.substring(0,sb.length()-1));
		}
		createWidgetTitleEnd(sb);
		return sb.toString();
	}
	
	/**
	 * Hook for subclasses to append a suffix to a generated title; a title given in the JSON never
	 * reaches it.
	 */
	protected void createWidgetTitleEnd(StringBuffer widgetTitle){
		//做什么事都不用
	}
	
	/**
	 * 创建Title样式
	 * @param widgetTitle 要设置标题样式的模板块
	 */
	private void createTitleTdStyle(TemplateBlock widgetTitle) {
		Style style = widgetTitle.getBlockAttr().getBlockTitleStyle();
		style = style.deriveHorizontalAlignment(2).deriveVerticalAlignment(1);
		style = StyleUtils.setReportFontName(style, "Microsoft YaHei");
		style = StyleUtils.setReportFontSize(StyleUtils.setReportFontForeground(style, Color.white), 10.0F);
		widgetTitle.getBlockAttr().setBlockTitleStyle(style);
	}
	
	/**
	 * 获取加载到矩形块的统计数据项
	 * @return 返回用于统计的字段
	 */
	protected BIDataSumaryColumn[] getSumaryFields() {
		return data.getSumaryFields();
	}
	
	/**
	 * 获取加载到矩形块中的横向扩展字段
	 * @return 返回货行字段
	 */
	protected BIDataColumnRowColumn[] getRowFields() {
		return data.getRowFields();
	}
	/**
	 * 获取加载到矩形快中的纵向扩展字段
	 * @return 返回列字段
	 */
	protected BIDataColumnRowColumn[] getColumnFields() {
        return data.getColumnFields();
	}

	/**
	 * 创建模板块
	 * @param tabledata 结合表生成的数据
	 * @return  返回创建完成的模块
	 */
	 protected abstract TemplateBlock createBIBlock(TableData tabledata) ;
	 /**
	  * 返回该块是否是ge块
	  * @return true 如果是，否则返回false
	  */
	 protected boolean isGEBlock(){
		 return false;
	 }

}
