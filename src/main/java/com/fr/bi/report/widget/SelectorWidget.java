/*
 * Builds a selector block for the widget's first row field, which also serves as the db, table and
 * field identity exposed by the getters and setters. createBIBlock fills the block with two value
 * lists read from engine table data. The first holds all values of the field with no conditions.
 * The second holds the values still selectable under the current conditions, not counting those on
 * this field itself. It relies on the package and filter list stored by createWorkBook.
 */
package com.fr.bi.report.widget;

import com.fr.base.FRContext;
import com.fr.base.core.util.ListSet;
import com.fr.bi.data.BIDataColumnRowColumn;
import com.fr.bi.data.BIEngineTableData;
import com.fr.bi.data.BIFieldDefine;
import com.fr.bi.data.BIKeyValue;
import com.fr.bi.report.data.BIReportSetting;
import com.fr.bi.report.poly.BIPolyGESelectorBlock;
import com.fr.bi.util.BIDataUtils;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.poly.TemplateBlock;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectorWidget extends BIAbstractWidget implements BIFieldDefine {
	@Override
	protected TemplateBlock createBIBlock(TableData tabledata) {
		BIPolyGESelectorBlock templateBlock = new BIPolyGESelectorBlock();
		templateBlock.setDbName(getDbName());
		templateBlock.setTableName(getTableName());
		templateBlock.setFieldName(getFieldName());
		// With no row field there is no field to read, so the block keeps only its names, which
		// are then empty.
		if(getRowFields().length >= 1){
			templateBlock.addAllData(getAllData());
			templateBlock.addSelectableData(getSelectableData());
		}
		return templateBlock;
	}
	
	private ListSet getAllData(){	
		List filter = new ArrayList();
		BIEngineTableData tableData = new BIEngineTableData(tabledataPackage, createDataSetting(filter), filter);
		return getData(tableData);
	}
	
	private ListSet getSelectableData(){
		// The engine query gets the filter without this field's own conditions, while the
		// setting's row columns are built from the full filter list.
		List filter = createFilter();
		BIEngineTableData tableData = new BIEngineTableData(tabledataPackage, createDataSetting(this.filter), filter);
		return getData(tableData);
	}
	
	private List createFilter(){
		List ret = new ArrayList();
		Iterator iter = this.filter.iterator();
		while(iter.hasNext()){
			BIKeyValue value = (BIKeyValue)iter.next();
			if(!BIDataUtils.fieldEquals(value, this)){
				ret.add(value);
			}
		}
		return ret;
	}
	
	/**
	 * Row columns start with the selector's field and add one column for each condition on a
	 * different table, all with group style 2. With an empty filter, only the selector's field is
	 * grouped.
	 */
	private BIReportSetting createDataSetting(List filter){
		BIReportSetting setting = new BIReportSetting();
		setting.setDataCalculator(this.data.getDataCalculator());
		setting.setDataSettings(this.data.getDataSettings());
		Iterator iter = filter.iterator();
		List list = new ArrayList();
		BIDataColumnRowColumn selTable=new BIDataColumnRowColumn();
		selTable.setDbName(this.getDbName());
		selTable.setTableName(this.getTableName());
		selTable.setFieldName(this.getFieldName());
		selTable.setGroupStyle(2);
		list.add(selTable);
		while(iter.hasNext()){
			BIKeyValue value = (BIKeyValue)iter.next();
			if(!BIDataUtils.tableEquals(value, this)){
				BIDataColumnRowColumn column = new BIDataColumnRowColumn();
				column.setDbName(value.getDbName());
				column.setTableName(value.getTableName());
				column.setFieldName(value.getFieldName());
				column.setGroupStyle(2);
				list.add(column);
			}
		}
		setting.setRowFields((BIDataColumnRowColumn[])list.toArray(new BIDataColumnRowColumn[list.size()]));
		return setting;
	}
	
	private ListSet getData(TableData tabledata){
		ListSet list = new ListSet();
		DataModel dm = tabledata.createDataModel(Calculator.createCalculator());
		int column = -1;
		try {
			// If the field's column is not found the list stays empty; a read error is logged and
			// the values gathered so far are returned.
			column = BIDataUtils.getColumnIndex(dm, getFieldName());
			if(column >= 0){
				int len = dm.getRowCount();
				for(int i = 0; i < len; i++){
					list.add(dm.getValueAt(i, column));
				}
			}
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return list;
	}

	@Override
	public String getFieldName() {
		// With no row fields the getters return the empty string and the setters change nothing.
		if(data.getRowFields().length > 0){
			return data.getRowFields()[0].getFieldName();
		}
		return "";
	}

	@Override
	public void setFieldName(String name) {
		if(data.getRowFields().length > 0){
			data.getRowFields()[0].setFieldName(name);
		}
		
	}

	@Override
	public String getDbName() {
		if(data.getRowFields().length > 0){
			return data.getRowFields()[0].getDbName();
		}
		return "";
	}

	@Override
	public void setDbName(String dbName) {
		if(data.getRowFields().length > 0){
			data.getRowFields()[0].setDbName(dbName);
		}
		
	}

	@Override
	public String getTableName() {
		if(data.getRowFields().length > 0){
			return data.getRowFields()[0].getTableName();
		}
		return "";
	}

	@Override
	public void setTableName(String tableName) {
		if(data.getRowFields().length > 0){
			data.getRowFields()[0].setTableName(tableName);
		}
		
	}

}
